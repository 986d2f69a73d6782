/*
 * Describes one filter with its choosable options and current selection; premium defaults to
 * false.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLFilter(
  val display: String,
  val id: String,
  val options: List<Option>,
  val selected: String,
  val title: String,
  val type: String,
  val premium: Boolean = false
)
