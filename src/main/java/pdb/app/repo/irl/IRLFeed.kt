/*
 * Holds one user's feed entry: their stories, vote flag and optional track; a null vote counts as
 * not reacted.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep
import pdb.app.repo.user.User
import unnamed.ProfileStoryItem

@Keep
data class IRLFeed(
  val user: User,
  val irls: List<Story>?,
  val voted: Boolean?,
  val track: IRLTrack?,
  val fromLargeRegion: Boolean? = false
) {
  val isReacted: Boolean
    get() = voted == true
  
  /**
   * A null story list yields an empty list, and each story is wrapped together with the user's id.
   */
  fun stories(): List<ProfileStoryItem> = irls?.map {
    ProfileStoryItem(it, null, user.id)
  } ?: emptyList()
}
