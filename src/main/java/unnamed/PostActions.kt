package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import pdb.app.base.R
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.repo.ai.AIFriendBean
import pdb.app.repo.board.Board
import pdb.app.wording.R as WordingR

/** The board a post action runs in (its ban, name, cover and what posts may hold). */
typealias BoardInfo = Board

/** Taps on a row of a board list. */
typealias BoardClickListener = OnItemClickListener

/**
 * The post (or, with [replyId], its reply) was deleted on the server; [position] is its row where
 * known (-1 otherwise), [referFeedId] the post it quoted.
 */
class RemovePostEvent(
    val boardId: String?,
    val postId: String?,
    val referFeedId: String? = null,
    val replyId: String? = null,
    val position: Int = -1,
) : CommentEvent {
    /** The id of what was removed: the reply, else the post. */
    fun id(): String? = replyId ?: postId
}

/** [block] run on this value: `list?.mapTo { ArrayList<Parcelable>(this) }`. */
inline fun <T, R> T.mapTo(block: T.() -> R): R = block()

/** Shows [hint] (why to turn notifications on) when the app's notifications are off. */
fun showNotificationHint(hint: Int) {
    val context = AppContext.get()
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        AppToast.show(hint)
    }
}

/** Asks to confirm, then blocks the author of [comment] through [repo]. */
fun blockAuthor(context: Context, comment: CommentItem, viewModel: ViewModel, repo: FollowRepository) {
    ConfirmDialog(
        context,
        context.getString(WordingR.string.common_block_user_alert_title),
        context.getString(WordingR.string.common_block_user_alert_content),
    ) { clicked ->
        if (clicked.id == R.id.common_block) {
            viewModel.launch { repo.block(pdb.app.common.UserContext.currentUserId(), comment.authorUserId()) }
        }
    }.setButtons(
        ConfirmDialog.Button(R.id.common_cancel, context.getString(WordingR.string.common_cancel)),
        ConfirmDialog.Button(R.id.common_block, context.getString(WordingR.string.common_block_user_alert_confirm), true),
    ).show()
}

/**
 * The more menu of a post or reply: share and save; the author edits, pins ([ignorePin] null
 * shows no pin row, true the unpin row) and deletes; the thread's owner ([isOwner]) deletes
 * replies too; others report, block (unless [ignoreBlock]) and award; an AI friend's reply
 * explains itself, opens its creator and, while the user's AI replies are on, turns them off.
 */
fun CommentItem.buildMoreMenu(
    context: Context,
    myId: String,
    ignoreShare: Boolean = false,
    ignoreBlock: Boolean = true,
    ignorePin: Boolean? = null,
    isOwner: Boolean = false,
    isAllFollowsAIReplyWork: Boolean = false,
    enableAward: Boolean = false,
): List<pdb.app.base.ui.popup.ListPopup.ListPopupItem> {
    val items = ArrayList<pdb.app.base.ui.popup.ListPopup.ListPopupItem>()
    fun add(id: Int, title: Int) = items.add(pdb.app.base.ui.popup.ListPopup.ListPopupItem(id, context.getString(title)))
    val mine = authorUserId() == myId
    if (!ignoreShare) add(R.id.common_share, WordingR.string.common_share)
    if (!isReply()) add(R.id.common_save, WordingR.string.common_save)
    if (mine && ignorePin != null) {
        if (ignorePin) add(R.id.common_unpin, WordingR.string.common_unpin) else add(R.id.common_pin, WordingR.string.common_pin)
    }
    if (mine) add(R.id.common_edit, WordingR.string.common_edit)
    if (mine || (isOwner && isReply())) add(R.id.common_delete, WordingR.string.common_delete)
    if (!mine) {
        if (enableAward) add(R.id.common_award, WordingR.string.award)
        add(R.id.common_report, WordingR.string.common_report)
        if (!ignoreBlock) add(R.id.common_block, WordingR.string.common_block)
    }
    if (author() is AIFriendBean) {
        add(R.id.aiRepliesWhatIsIt, WordingR.string.ai_replies_what_is_it)
        add(R.id.aiRepliesVisitAI, WordingR.string.ai_replies_visit_creator)
        if (isAllFollowsAIReplyWork) add(R.id.aiRepliesDisband, WordingR.string.ai_replies_disband)
    }
    return items
}
