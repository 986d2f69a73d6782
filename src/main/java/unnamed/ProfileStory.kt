/*
 * Pairs a story with a user id and an optional Uri.
 */
package unnamed

import android.net.Uri
import pdb.app.repo.irl.Story

data class ProfileStory(
    val story: Story,
    val uri: Uri? = null,
    val userId: String
)

typealias ProfileStoryItem = ProfileStory
