package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

// What the user page's moments tab (UserMomentsTabFragment, MomentsAdapter) needs under the names
// its files use.

/** Opens the story editor ([openEditor]) for an image picked for a story. */
class StoryImageHandler(private val fragment: Fragment, private val openEditor: (Uri) -> Unit) {
    fun onImagePicked(uri: Uri?) {
        if (uri != null && fragment.isAdded) openEditor(uri)
    }
}

/** Collects the states of this flow; [changed] is false when a state equals the one before. */
suspend fun <T> Flow<T>.collectState(block: suspend (state: T, changed: Boolean) -> Unit) {
    var last: Any? = Unit
    collect { state ->
        val changed = state != last
        last = state
        block(state, changed)
    }
}

/** Hands [state]'s value to [block] when it changed or is pending. */
inline fun <T> dispatchState(state: ValueState<T>?, changed: Boolean, block: (T?) -> Unit) {
    if (state == null || !(changed || state.isPending)) return
    state.isPending = false
    block(state.value)
}

fun Context.colorOrNull(res: Int): Int = ContextCompat.getColor(this, res)

fun Fragment.requireColor(res: Int): Int = ContextCompat.getColor(requireContext(), res)

/** A post row's look in a list of moments. */
data class PostRenderOptions(
    val showBoardName: Boolean = true,
    val sourceClickEnabled: Boolean = true,
    val showMyActions: Boolean = true,
    val showContentBg: Boolean = false,
    val showHotNb: Boolean = false,
    val showShare: Boolean = true,
    val richTextConfig: RichTextConfig? = null,
    val isHighlight: Boolean = false,
    val hideAction: Boolean = false,
    val showLikeEmptyPrompt: Boolean = false,
) : FeedUIConfig {
    override fun showTopDivider(): Boolean = false

    override fun controlsContentExpansion(): Boolean = false

    override fun expandContent(): Boolean = false

    override fun showAuthor(): Boolean? = if (showBoardName) null else true

    override fun showFollowState(): Boolean = false

    override fun skipEnemyCheck(): Boolean = true

    override fun showQuoteBoard(): Boolean = showBoardName

    override fun showVoiceBadge(): Boolean = true

    override fun richTextConfig(): RichTextConfig? = richTextConfig

    override fun showAwardSortBar(): Boolean = false

    override fun showReferFeed(): Boolean = true

    override fun showEmptyCommentPrompt(): Boolean = showLikeEmptyPrompt

    override fun showActions(): Boolean = !hideAction

    override fun enableDownVote(): Boolean = true

    override fun showTimestamp(): Boolean = true
}

/** Post links and the system share, under the moments list's names ([ShareLinks]). */
object ShareUtils {
    fun buildPostUrl(postId: String, boardId: String?): String = ShareLinks.postLink(postId, boardId)

    fun share(context: Context, url: String) = ShareLinks.share(context, url)
}

/** A change of one moment's row: the vote the user gave or took back. */
class MomentDiff(private val vote: LikeVoteEvent?) {
    fun diffType(): LikeVoteEvent? = vote
}
