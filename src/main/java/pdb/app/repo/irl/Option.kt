/*
 * Pairs an id with its display text, as listed in IRLFilter options.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class Option(
  val display: String,
  val id: String
)
