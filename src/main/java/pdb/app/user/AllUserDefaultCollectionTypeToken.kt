/*
 * Gives Gson the reflected type it needs to parse cached collection JSON.
 */
package pdb.app.user

import com.google.gson.reflect.TypeToken

import pdb.app.repo.collections.AllUserDefaultCollectionData

internal class AllUserDefaultCollectionTypeToken : TypeToken<AllUserDefaultCollectionData>()
