/*
 * Holds a single user ID string and nothing more.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLReadBody(
  val userID: String,
)
