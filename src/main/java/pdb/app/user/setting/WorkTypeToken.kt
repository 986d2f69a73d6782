/*
 * Captures the full WorkBody type so that Gson can deserialize JSON into it.
 */
package pdb.app.user.setting

import com.google.gson.reflect.TypeToken

import pdb.app.repo.user.WorkBody

internal class WorkTypeToken : TypeToken<WorkBody>()
