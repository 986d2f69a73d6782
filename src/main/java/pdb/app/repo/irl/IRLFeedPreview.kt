/*
 * Wraps a single IRLFeed under a profile field, adding nothing else.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLFeedPreview(
  val profile: IRLFeed,
)
