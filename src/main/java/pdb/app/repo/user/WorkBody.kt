/*
 * Holds a job and company, with display null unless supplied.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

@Keep
data class WorkBody(
                    val job: String,
                    val company: String,
                    val display: String? = null)
