package pdb.app.user

import pdb.app.repo.collections.Collection

import com.google.gson.reflect.TypeToken as GenericType

/**
 * Subclassing keeps the List<Collection> type argument available at runtime for Gson.
 */
class CollectionListType : GenericType<List<Collection?>?>()
