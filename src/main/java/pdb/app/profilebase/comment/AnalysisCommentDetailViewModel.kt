package pdb.app.profilebase.comment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.Comment
import unnamed.CommentReplyBody
import unnamed.RequestStatus
import unnamed.Resource
import unnamed.SendResult
import unnamed.hasError
import unnamed.launch
import unnamed.showError

/** How a send went, as [PostedReply.result] tells it. */
class RequestResult(private val success: Boolean) {
    fun isSuccess(): Boolean = success
}

/** A reply sent from the input [inputId] with [text]: [comment] as stored, null when it failed. */
data class PostedReply(val inputId: String, val text: String, val comment: Comment?) {
    fun result(): RequestResult = RequestResult(comment != null)
}

/** How an edit of [comment] (at [index] of the list, -1 for the thread's comment) went. */
data class EditResult(private val status: RequestStatus, private val comment: Comment, private val index: Int) {
    fun status(): RequestStatus = status

    fun comment(): Comment = comment

    fun index(): Int = index

    fun getPosition(): Int = index
}

/**
 * The thread of one reply of an analysis ("/comment/reply/detail"): the reply ([sourceComment]),
 * the replies in its thread, oldest first, a page at a time ([loadMoreReplies]), and the replies
 * and edits sent from the page.
 */
class AnalysisCommentDetailViewModel : BaseCommentViewModel() {
    private var profileId = ""
    private var analysisId = ""
    private var replyId = ""
    private var cursor: String? = ""

    private val source = MutableStateFlow(Resource<Comment>(AdLoadState.NONE))
    private val posted = MutableSharedFlow<PostedReply?>(extraBufferCapacity = 4)
    private val edits = MutableSharedFlow<EditResult?>(extraBufferCapacity = 4)

    fun sourceComment(): StateFlow<Resource<Comment>> = source

    fun postedReplies(): Flow<PostedReply?> = posted

    fun editResults(): Flow<EditResult?> = edits

    /** Loads the reply [replyId] of the analysis [analysisId] of [profileId]. */
    fun load(profileId: String, analysisId: String, replyId: String, awardId: String?) {
        this.profileId = profileId
        this.analysisId = analysisId
        this.replyId = replyId
        launch {
            source.value = Resource(AdLoadState.LOADING, source.value.data)
            val r = try {
                commentApi.analysisById(replyId)
            } catch (t: Throwable) {
                AppLog.error(tag, t)
                null
            }
            val comment = r?.data
            if (r == null || r.error.hasError() || comment == null) {
                r?.error?.showError()
                source.value = Resource(AdLoadState.ERROR, source.value.data)
                return@launch
            }
            setCommentCount(comment.commentCount())
            source.value = Resource(AdLoadState.SUCCESS, comment)
        }
    }

    /** The next page of the thread, oldest first; null once all came. */
    suspend fun loadMoreReplies(): CommentPage? {
        val next = cursor ?: return null
        val r = commentApi.replies(profileId, analysisId, replyId, "old", next)
        if (r.error.hasError()) throw IllegalStateException(r.error.message)
        cursor = r.data.cursor.nextCursor?.takeIf { it.isNotEmpty() }
        return CommentPage(r.data.result.orEmpty(), cursor)
    }

    /** Sends the reply typed, in this thread; when it fails the text goes back to its draft. */
    fun onReplySent(result: SendResult) {
        val info = result.info
        val content = info.content?.trim()
        if (content.isNullOrEmpty()) return
        val parent = info.parentsId ?: replyId
        launch {
            val r = try {
                commentApi.reply(profileId, analysisId, CommentReplyBody(parent, content, replyId))
            } catch (t: Throwable) {
                AppLog.error(tag, t)
                null
            }
            val reply = r?.data
            if (r == null || r.error.hasError() || reply == null) {
                r?.error?.showError()
                saveDraft(parent, content)
            }
            posted.tryEmit(PostedReply(parent, content, reply))
        }
    }

    /** Sends [text] as the new text of [comment], at [position] of the list. */
    fun editComment(comment: Comment, text: String, position: Int) {
        launch {
            val r = try {
                commentApi.editReply(profileId, analysisId, comment.id(), CommentReplyBody(comment.parentId().orEmpty(), text))
            } catch (t: Throwable) {
                AppLog.error(tag, t)
                null
            }
            val edited = r?.data
            if (r == null || r.error.hasError() || edited == null) {
                r?.error?.showError()
                edits.tryEmit(EditResult(RequestStatus.ERROR, comment, position))
                return@launch
            }
            comment.content = edited.content
            edits.tryEmit(EditResult(RequestStatus.SUCCESS, comment, position))
        }
    }
}
