/*
 * Gson type token for List<Collection?>, which readCache uses to deserialize cached collections.
 */
package pdb.app.user

import pdb.app.repo.collections.Collection

import com.google.gson.reflect.TypeToken

class CollectionListType : TypeToken<List<Collection?>?>()
