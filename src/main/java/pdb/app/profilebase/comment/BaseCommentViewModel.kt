package pdb.app.profilebase.comment

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.router.Router
import pdb.app.base.ui.popup.ListPopup
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.profilebase.R
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.common.VoteType
import pdb.app.repo.user.UserItem
import pdb.app.wording.R as WordingR
import unnamed.AppLog
import unnamed.CommentApi
import unnamed.CommentItem
import unnamed.CommentReplyBody
import unnamed.ConfirmDialog
import unnamed.DeleteCommentEvent
import unnamed.EditCommentEvent
import unnamed.EventBus
import unnamed.FollowRepository
import unnamed.ImageSource
import unnamed.LikeVoteEvent
import unnamed.ShareIdCreator
import unnamed.TokenStore
import unnamed.copyToClipboard
import unnamed.hasError
import unnamed.launch
import unnamed.showError

/**
 * What the screens listing analyses and their replies share: votes with the optimistic update and
 * its rollback, drafts kept per reply target, the more menu (edit, delete, copy, share, report,
 * block) and following the author.
 */
abstract class BaseCommentViewModel : UserViewModel() {
    protected val commentApi: CommentApi by lazy { TokenStore.retrofit().create(CommentApi::class.java) }
    val followRepository by lazy { FollowRepository() }

    private val mutableCommentCount = MutableStateFlow(0)
    val commentCount: StateFlow<Int> = mutableCommentCount

    private var voteJob: Job? = null
    private var voteTarget: String? = null

    fun getDraft(targetId: String): String? = drafts[targetId]

    /** Keeps the unsent text typed for [targetId]; an empty text drops it. */
    fun saveDraft(targetId: String, text: String?) {
        if (text.isNullOrEmpty()) drafts.remove(targetId) else drafts[targetId] = text
    }

    /** Moves [comment] to the top of the list, where the screen has one. */
    open fun promoteComment(comment: CommentItem) {}

    fun setCommentCount(count: Int) {
        mutableCommentCount.value = count
    }

    fun updateCommentCount(delta: Int) {
        mutableCommentCount.value = (mutableCommentCount.value + delta).coerceAtLeast(0)
    }

    fun updateReplyCount(delta: Int) = updateCommentCount(delta)

    fun replyCount(): StateFlow<Int> = commentCount

    /**
     * Votes [voteType] on the reply [commentId] of the analysis (the analysis itself when null):
     * shown at once, confirmed when the server accepts it and taken back to no vote when it fails.
     */
    fun vote(profileId: String, analysisId: String, commentId: String?, position: Int, voteType: VoteType = VoteType.UP) {
        sendVote(profileId, analysisId, commentId, position, voteType, VoteType.NONE)
    }

    fun voteDown(profileId: String, analysisId: String, commentId: String?, position: Int, voteType: VoteType = VoteType.DOWN) =
        vote(profileId, analysisId, commentId, position, voteType)

    /** Clears my vote [current]: shown at once, put back when the server fails. */
    fun cancelVote(profileId: String, analysisId: String, commentId: String?, position: Int, current: VoteType) {
        sendVote(profileId, analysisId, commentId, position, VoteType.NONE, current)
    }

    private fun sendVote(
        profileId: String, analysisId: String, commentId: String?, position: Int, vote: VoteType, rollback: VoteType,
    ) {
        val target = commentId ?: analysisId
        // A new tap on the same target cancels the request still in flight for it.
        if (voteTarget == target) voteJob?.cancel()
        voteTarget = target
        fun post(type: VoteType) = EventBus.post(LikeVoteEvent(target, type, position, analysisId, analysisId))
        voteJob = launch {
            post(vote)
            val failed = try {
                val r = if (vote == VoteType.NONE) {
                    commentApi.clearAnalysisVote(profileId, analysisId, commentId.orEmpty())
                } else {
                    commentApi.voteAnalysis(profileId, analysisId, commentId.orEmpty(), vote)
                }
                r.error.hasError().also { if (it) r.error.showError() }
            } catch (t: Throwable) {
                if (t is kotlinx.coroutines.CancellationException) throw t
                AppLog.error(tag, t)
                true
            }
            post(if (failed) rollback else vote)
        }
    }

    /** Follows [author] for [myUid]; the result comes as a [unnamed.FollowEvent]. */
    fun followUser(myUid: String, author: UserItem) {
        launch { followRepository.toggleFollow(myUid, author) }
    }

    suspend fun unfollowUser(author: UserItem) {
        followRepository.toggleFollow(userContext.userId(), author)
    }

    /** Sends [content] as an edit of [comment] (a reply of [analysisId]) and posts the change. */
    fun editReply(profileId: String, analysisId: String, comment: CommentItem, content: String, position: Int) {
        launch {
            val r = commentApi.editReply(profileId, analysisId, comment.id(), CommentReplyBody(comment.parentId().orEmpty(), content))
            if (r.error.hasError()) {
                r.error.showError()
                return@launch
            }
            val edited = r.data ?: return@launch
            EventBus.post(EditCommentEvent(edited, profileId, edited.parentId(), position))
            onCommentChanged()
        }
    }

    /** Deletes the reply [comment] of [analysisId] and posts its removal. */
    fun deleteComment(profileId: String, analysisId: String, comment: CommentItem, position: Int) {
        launch {
            val r = commentApi.deleteAnalysisReply(profileId, analysisId, comment.id())
            if (r.error.hasError()) {
                r.error.showError()
                return@launch
            }
            EventBus.post(DeleteCommentEvent(comment.id(), profileId, comment.parentId(), analysisId, position))
            updateCommentCount(-1)
            onCommentChanged()
        }
    }

    /** A reply was sent, edited or deleted: the screen shows the list again. */
    protected open fun onCommentChanged() {}

    fun showCommentMenu(fm: FragmentManager, comment: CommentItem, anchor: View, position: Int, isChild: Boolean = false) =
        showCommentActions(fm, comment, anchor, position, fromList = isChild)

    fun showMoreMenu(fm: FragmentManager, comment: CommentItem, anchor: View, position: Int) =
        showCommentActions(fm, comment, anchor, position, fromList = true)

    /**
     * The more menu of [comment] (the analysis itself with [isForAnalysis]): the author edits and
     * deletes their reply (an analysis is edited on its own page), others report it or block its
     * author; everybody copies it and shares the analysis.
     */
    fun showCommentActions(
        fm: FragmentManager,
        comment: CommentItem,
        anchor: View,
        position: Int,
        fromList: Boolean = false,
        isForAnalysis: Boolean = false,
    ) {
        val context = anchor.context
        val mine = UserContext.isCurrentUser(comment.authorUserId())
        val profileId = comment.profileId() ?: return
        val analysisId = comment.sourceId() ?: return
        val items = ArrayList<ListPopup.ListPopupItem>()
        fun add(id: Int, title: Int) = items.add(ListPopup.ListPopupItem(id, context.getString(title)))
        if (mine) add(R.id.common_edit, WordingR.string.common_edit)
        if (mine && !isForAnalysis) add(R.id.common_delete, WordingR.string.common_delete)
        add(R.id.common_copy, WordingR.string.common_copy)
        add(R.id.common_share, WordingR.string.common_share)
        if (!mine) add(R.id.common_report, WordingR.string.common_report)
        if (!mine) add(R.id.common_block, WordingR.string.common_block)
        ListPopup(context).setItems(items, Gravity.END) { view ->
            when (view.id) {
                R.id.common_edit -> if (isForAnalysis || !comment.isReply()) {
                    Router.toEditAnalysis(profileId, analysisId, comment.content())
                } else {
                    BlockingCommentInputSheet.newInstance(
                        SendInfo(profileId, analysisId, comment.parentId(), comment.content()),
                    ).showSheet(context.getString(WordingR.string.common_edit), fm) { result ->
                        val content = result.info.content
                        if (!content.isNullOrBlank()) editReply(profileId, analysisId, comment, content, position)
                    }
                }

                R.id.common_delete -> ConfirmDialog(
                    context,
                    context.getString(WordingR.string.alert_prceed_deleted),
                    context.getString(WordingR.string.alert_proceed_delete_content),
                ) { clicked ->
                    if (clicked.id == R.id.common_delete) deleteComment(profileId, analysisId, comment, position)
                }.setButtons(
                    arrayOf(
                        ConfirmDialog.Button(R.id.common_cancel, context.getString(WordingR.string.common_cancel)),
                        ConfirmDialog.Button(R.id.common_delete, context.getString(WordingR.string.common_delete), true),
                    )
                ).show()

                R.id.common_copy -> context.copyToClipboard(comment.content().orEmpty())
                R.id.common_share -> ShareToSheet.show(fm, "", ShareIdCreator.analysisShareId(analysisId, profileId), "CommentDetail")
                R.id.common_report -> ReportRulesPickerSheet.show(
                    fm, if (comment.isReply()) ImageSource.ANALYSIS_REPLY else ImageSource.ANALYSIS, comment.id(),
                )

                R.id.common_block -> {
                    val author = comment.authorUserId() ?: return@setItems
                    launch { followRepository.block(userContext.userId(), author) }
                }
            }
        }.showAt(anchor)
    }

    companion object {
        /** Unsent replies by the id of what they answer, kept while the app runs. */
        private val drafts = HashMap<String, String>()
    }
}
