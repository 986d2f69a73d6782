/*
 * Gson type token that keeps the full generic type List<Activity?> for deserializing activity
 * lists.
 */
package pdb.app.user

import pdb.app.repo.user.Activity

import com.google.gson.reflect.TypeToken

class ActivityListType : TypeToken<List<Activity?>?>()
