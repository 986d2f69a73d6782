package pdb.app.profilebase.comment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.repo.post.ContentFunction

/**
 * What a comment input sends to: the post [postId] of board [boardId] (or the analysis [postId] of
 * profile [boardId]), answering [parentsId] (null for the post or analysis itself), starting from
 * the saved [draft]; [isEdit] when the text edits the comment [parentsId] instead. [replyToInfo] is the user answered, [rootInfo] the thread's first comment.
 */
@Parcelize
data class SendInfo(
    val boardId: String?,
    val postId: String,
    val parentsId: String? = null,
    val draft: String? = null,
    val isReply: Boolean = false,
    val rootId: String? = null,
    val isEdit: Boolean = false,
    val replyToInfo: BasicCoverNameInfo? = null,
    val rootInfo: BasicCoverNameInfo? = null,
    val profileCoverInfo: BasicCoverNameInfo? = null,
    val functionList: List<ContentFunction>? = null,
    val content: String? = null,
) : Parcelable {
    val replyTo: BasicCoverNameInfo? get() = replyToInfo

    /** The text typed, once sent. */
    fun text(): String? = content
}
