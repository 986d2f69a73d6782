package pdb.app.user

import pdb.app.repo.user.Activity

import unnamed.GenericType

/**
 * Subclassing keeps the List<Activity> type argument available at runtime for Gson.
 */
class ActivityListType : GenericType<List<Activity?>?>()
