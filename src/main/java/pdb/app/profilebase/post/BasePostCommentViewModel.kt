/*
 * Shared view-model base for post and comment screens: it sends, edits, deletes and votes on posts
 * and replies through a lazily built comment API, and drives the "more" popup menu. Network calls
 * run in coroutines started with launch. Results leave in three ways: the sendState flow for new
 * replies, the attached SharePostCommentViewModel for reply edits, and EventBus events for
 * removals, vote changes and edit success. Vote changes are posted before the request and
 * re-posted or rolled back afterwards, and a key/id pair caches a last id per screen key until a
 * reply is sent.
 */
package pdb.app.profilebase.post

import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import unnamed.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.R
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.toast.show as showMessage
import pdb.app.base.ui.popup.ListPopup
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.common.track.Track
import pdb.app.fundation.award.AwardsConsumeSheet
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.repo.ai.AIFriendBean
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.Feed
import pdb.app.repo.post.PostReplyReqBody
import pdb.app.repo.user.UserItem
import pdb.app.wording.R as WordingR
import unnamed.AppLog
import unnamed.BoardInfo
import unnamed.CommentApi
import unnamed.CommentItem
import unnamed.ConfirmDialog
import unnamed.EditReplyState
import unnamed.EditStatus
import unnamed.EventBus
import unnamed.FollowRepository
import unnamed.ImageSource
import unnamed.LanguageDefaults
import unnamed.LikeVoteEvent
import unnamed.RemovePostEvent
import unnamed.SendResult
import unnamed.SendState
import unnamed.TitleContentUpdate
import unnamed.TokenStore
import unnamed.blockAuthor
import unnamed.buildMoreMenu
import unnamed.getColorCompat as colorOf
import unnamed.ActivityProvider
import unnamed.hasError
import unnamed.mapTo
import unnamed.report
import unnamed.showNotificationHint
import pdb.app.common.userConfigs

abstract class BasePostCommentViewModel : UserViewModel() {
    /**
     * Holds the outcome of the latest createComment call and is null until the first send; a
     * SendState whose reply is null marks a failed send, a non-null one carries the created reply.
     */
    private val mutableSendState = MutableStateFlow<SendState?>(null)
    val sendState: StateFlow<SendState?> = mutableSendState

    /**
     * cachedId is only meaningful for the key stored in cachedKey; takeCachedId enforces that
     * pairing.
     */
    private var cachedId: String? = null
    private var cachedKey: String? = null
    /**
     * Receives reply-edit states from shareReply and from the edit menu item; shareReply requires
     * it to be set, while the menu uses it only if present.
     */
    private var shareModel: SharePostCommentViewModel? = null
    /**
     * The Retrofit service is created on the first use of cApi, not when the view model is
     * constructed, and is reused after that.
     */
    private val commentApi = lazy {
        TokenStore.retrofit().create(CommentApi::class.java)
    }
    val cApi by commentApi
    val followRepository by lazy { FollowRepository() }

    /**
     * Returns the cached id only when asked with the key it was stored under; a different key
     * drops the cached id for good. Example: after setKey("a", "7"), takeCachedId("a") gives "7";
     * takeCachedId("b") gives null and clears it, so a later takeCachedId("a") also gives null.
     */
    fun takeCachedId(id: String): String? {
        if (id != cachedKey) {
            cachedId = null
        }

        return cachedId
    }

    // 设置参数
    fun setKey(id: String, lastId: String?) {
        // Stores lastId under key id, replacing any earlier pair; lastId may be null.
        cachedId = lastId
        cachedKey = id
    }

    fun setShareModel(model: SharePostCommentViewModel?) {
        shareModel = model
    }

    // 发送回复
    fun createComment(sendResult: SendResult, position: Int = -1) {
        // Posts a new reply and publishes the outcome through sendState together with the caller's
        // list position, -1 when none. A missing parentsId is sent as parent "0". A null content
        // makes requireNotNull throw inside the try, so it ends as a failed SendState like any
        // other error.
        launch {
            val sendInfo = sendResult.info
            try {
                val r = cApi.createReply(
                    sendInfo.boardId, sendInfo.postId,
                    PostReplyReqBody(
                        parents = sendInfo.parentsId ?: "0",
                        content = requireNotNull(sendInfo.content),
                        images = sendResult.images?.mapNotNullTo(ArrayList()) { it.url },
                        audios = sendResult.audios
                    )
                )

                // An error in the response body counts as a failure: a SendState with no reply is
                // published and the cached key pair is left as it was.
                if (r.error.hasError()) {
                    mutableSendState.value = SendState(sendInfo, position, null)
                    return@launch
                }

                // The returned reply is copied with the board, post and reply-target user taken
                // from the request, so those fields always match the request that produced it.
                val innerReply = r.data.postReply.copy(
                    boardId = sendInfo.boardId,
                    postId = sendInfo.postId,
                    replyUserName = sendInfo.replyTo?.name,
                    replyUserId = sendInfo.replyTo?.id
                )

                mutableSendState.value = SendState(sendInfo, position, innerReply)
                // Only a successful send resets the pair to empty strings, so afterwards
                // takeCachedId with any non-empty key returns null.
                setKey("", "")
            } catch (t: Throwable) {
                // Exceptions are reported and logged, and listeners still receive a failed
                // SendState for the same position.
                t.report()

                mutableSendState.value = SendState(sendInfo, position, null)
                AppLog.error(TAG, t)
            }
        }
    }

    // 处理关注状态，关注成功后提示开启通知
    fun dealUserFollowState(myUid: String, item: UserItem, position: Int = -1) {
        // Toggles following for item and, only when the repository answers "following", prompts
        // the user to turn on notifications; any other answer shows nothing.
        launch {
            val friendType = followRepository.toggleFollow(myUid, item, position)
            if (friendType == "following") {
                showNotificationHint(WordingR.string.open_notification_by_follow_alert_hint)
            }
        }
    }

    // 删除帖子或回复
    fun deletePost(post: CommentItem, position: Int?) {
        // Deletes a reply or a whole post depending on isReply, then announces it with a
        // RemovePostEvent, with a null position sent as -1. A response error stops without any
        // event, and a comment that is not a Feed fails the cast and ends in the catch, which logs
        // and reports.
        launch {
            try {
                post as Feed
                if (post.isReply()) {
                    val r = cApi.deleteReply(post.boardId(), post.postId(), post.id())
                    if (r.error.hasError()) {
                        return@launch
                    }

                    // A reply removal carries the parent post id, referFeedId and the reply's own
                    // id, so listeners can tell which reply of which post was removed.
                    EventBus.post(
                        RemovePostEvent(
                            boardId = post.boardId(),
                            postId = post.postId(),
                            referFeedId = post.referFeedId(),
                            replyId = post.id(),
                            position = position ?: -1
                        )
                    )
                } else {
                    val r = cApi.deletePost(post.boardId(), post.id())
                    if (r.error.hasError()) {
                        return@launch
                    }

                    // For a post, the post's own id() is used as postId and no replyId is set.
                    EventBus.post(
                        RemovePostEvent(
                            boardId = post.boardId(),
                            postId = post.id(),
                            position = position ?: -1
                        )
                    )
                }
            } catch (t: Throwable) {
                AppLog.error(TAG, t)
                t.report()
            }
        }
    }

    /**
     * Running reply counter, public and mutable; replyCountState gives a read-only view of the
     * same flow.
     */
    val replyCount = MutableStateFlow(0)

    /**
     * Single slot shared by likeOP and toggleVote: starting either cancels whatever vote coroutine
     * is still running, so only the latest vote request completes.
     */
    var job: Job? = null
    /**
     * Applies a like or dislike to a post, or to a reply when replyId is non-empty. The new vote
     * is posted to EventBus before the request and posted again on success, where a like also
     * shows the notification hint. Only a failed like is rolled back to none by event; a dislike
     * whose response has an error is still announced as applied.
     */
    fun likeOP(
        boardId: String, postId: String, replyId: String?, position: Int, voteType: VoteType = VoteType.like()
    ) {
        job?.cancel()
        job = launch {
            // Any type other than like or dislike throws here, inside the coroutine and before the
            // try, so no event is posted.
            require(voteType == VoteType.like() || voteType == VoteType.dislike())
            try {
                EventBus.post(
                    LikeVoteEvent(
                        commentItemId = replyId ?: postId,
                        voteType = voteType,
                        position = position,
                        originalPostId = postId
                    )
                )

                // A null or empty replyId selects the post endpoint. Example: replyId "" votes on
                // the post, while "42" votes on reply 42 of that post.
                val r = if (replyId.isNullOrEmpty()) {
                    cApi.votePost(boardId, postId, voteType)
                } else {
                    cApi.voteReply(boardId, postId, replyId, voteType)
                }

                if (voteType == VoteType.like() && r.error.hasError()) {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = VoteType.none(),
                            position = position,
                            originalPostId = postId
                        )
                    )
                } else {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = voteType,
                            position = position,
                            originalPostId = postId
                        )
                    )

                    if (voteType == VoteType.like()) {
                        showNotificationHint(WordingR.string.open_notification_by_like_alert_hint)
                    }
                }
            } catch (t: Throwable) {
                // On an exception a like is rolled back to none and reported, while a dislike is
                // only logged.
                AppLog.error(TAG, t)
                if (voteType == VoteType.like()) {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = VoteType.none(),
                            position = position,
                            originalPostId = postId
                        )
                    )
                    t.report()
                }
            }
        }
    }

    /**
     * Clears the current vote on a post or reply. none is posted first; if the clear fails and the
     * old vote was a like, the like is restored by event, otherwise none is posted again. Example:
     * a previous dislike with an error response still ends shown as none.
     */
    fun toggleVote(
        boardId: String, postId: String, replyId: String?, position: Int, currentVoteType: VoteType
    ) {
        job?.cancel()
        job = launch {
            try {
                EventBus.post(
                    LikeVoteEvent(
                        commentItemId = replyId ?: postId,
                        voteType = VoteType.none(),
                        position = position,
                        originalPostId = postId
                    )
                )

                val r = if (replyId.isNullOrEmpty()) {
                    cApi.clearPostVote(boardId, postId, VoteType.none())
                } else {
                    cApi.clearReplyVote(boardId, postId, replyId, VoteType.none())
                }

                if (currentVoteType == VoteType.like() && r.error.hasError()) {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = currentVoteType,
                            position = position,
                            originalPostId = postId
                        )
                    )
                } else {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = VoteType.none(),
                            position = position,
                            originalPostId = postId
                        )
                    )
                }
            } catch (t: Throwable) {
                // Exceptions likewise restore only a previous like and report it; a previous
                // dislike is only logged.
                AppLog.error(TAG, t)
                if (currentVoteType == VoteType.like()) {
                    EventBus.post(
                        LikeVoteEvent(
                            commentItemId = replyId ?: postId,
                            voteType = currentVoteType,
                            position = position,
                            originalPostId = postId
                        )
                    )
                    t.report()
                }
            }
        }
    }

    // 更新楼里回复内容
    fun shareReply(
        comment: CommentItem, sendResult: SendResult, position: Int
    ) {
        // Saves an edited reply. shareModel is required before the coroutine starts, so calling
        // this without setShareModel throws at once. The reply id is sent both as the path id and
        // as parents. An error response yields an ERROR state without a toast, and an exception
        // yields ERROR plus an error toast.
        val shareModel = requireNotNull(this.shareModel)
        launch {
            try {
                // A non-Feed comment, or a null content, board id or post id, throws here and is
                // handled by the catch as an ERROR state.
                comment as Feed
                val content =
                    requireNotNull(sendResult.info.content)
                val boardId = requireNotNull(comment.boardId())
                val postId = requireNotNull(comment.postId())
                val replyId = comment.id()

                val r = cApi.updateReply(
                    boardId,
                    postId,
                    replyId,
                    PostReplyReqBody(
                        parents = comment.id(),
                        content = content,
                        images = sendResult.images?.mapNotNullTo(ArrayList()) { it.url },
                        audios = sendResult.audios ?: emptyList()
                    )
                )

                if (r.error.hasError()) {
                    shareModel.setEditReplyState(
                        EditReplyState(
                            comment, position, EditStatus.ERROR
                        )
                    )
                    return@launch
                }

                val postReply = r.data.postReply
                val reply = postReply.copy(
                    boardId = comment.boardId(), postId = comment.postId()
                )

                // On success the comment object is updated in place: the edited text goes into the
                // title field, images come from the returned reply and audios from the response.
                comment.updateTitleContent(
                    TitleContentUpdate(
                        boardId = reply.boardId(),
                        postId = reply.postId(),
                        title = content,
                        postImages = reply.postImages(),
                        audios = r.data.postReply.audios
                    )
                )

                shareModel.setEditReplyState(
                    EditReplyState(
                        comment, position, EditStatus.SUCCESS
                    )
                )

                // The same SUCCESS state also goes to EventBus, so listeners other than the share
                // model learn of the edit.
                EventBus.post(
                    EditReplyState(
                        comment, position, EditStatus.SUCCESS
                    )
                )
            } catch (t: Throwable) {
                AppToast.showError()
                shareModel.setEditReplyState(
                    EditReplyState(
                        comment, position, EditStatus.ERROR
                    )
                )
                AppLog.error(TAG, t)
            }
        }
    }

    val replyCountState: StateFlow<Int> = replyCount

    /**
     * Adds count to the counter, and count may be negative. Example: value 4 and
     * increaseReplyCount(3) gives 7.
     */
    fun increaseReplyCount(count: Int = 1) {
        replyCount.value = replyCount.value + count
    }

    // 更多操作菜单
    fun moreAction(
        fragmentManager: FragmentManager,
        comment: CommentItem,
        moreView: View,
        position: Int? = null,
        ignoreShare: Boolean = false,
        board: BoardInfo? = null,
        ignoreBlock: Boolean = true,
        isPin: Boolean? = null,
        opUID: String? = null,
        aiFriendAPIModel: AIFriendAPIModel? = null,
        enableAward: Boolean = false,
    ) {
        // Shows a popup anchored at moreView whose items come from buildMoreMenu, then acts on the
        // chosen item id. Most branches open a sheet, a route or a dialog; the pin and unpin items
        // do nothing here. Branches that need Feed fields cast comment to Feed and throw if it is
        // not one.
        val context = moreView.context
        // isOwner compares opUID, or the comment's own opUid when opUID is null, with the current
        // user; the AI-reply flag is true only when user info is loaded and enableAIReply is true.
        ListPopup(context).setItems(
            comment.buildMoreMenu(
                context = context,
                myId = userContext.userId(),
                ignoreShare = ignoreShare,
                ignoreBlock = ignoreBlock,
                ignorePin = isPin,
                isOwner = (opUID ?: comment.opUid()) == UserContext.currentUserId(),
                // when user enabled ai replies for himself 👇
                isAllFollowsAIReplyWork = UserContext.current().userInfo().value?.enableAIReply == true,
                enableAward = enableAward
            ),
            onItemClick = { view ->
                when (view.id) {
                    // Report opens the rules sheet typed as reply or post, then records a tracking
                    // event, using an empty board name when none is known.
                    R.id.common_report -> {
                        ReportRulesPickerSheet.show(
                            fragmentManager,
                            if (comment.isReply()) ImageSource.POST_REPLY else ImageSource.POST,
                            comment.id()
                        )

                        comment as Feed
                        Track.communityReport(
                            comment.boardId(),
                            comment.boardName() ?: ""
                        )
                    }

                    R.id.common_unpin, R.id.common_pin -> Unit

                    R.id.common_block -> {
                        blockAuthor(context, comment, this@BasePostCommentViewModel, followRepository)
                    }

                    R.id.common_share -> {
                        comment as Feed
                        // A current FragmentActivity gets the in-app share sheet; otherwise the
                        // same post URL goes through LanguageDefaults.share. Both pass the view's
                        // lifecycle, which may be null.
                        val activity = ActivityProvider.currentActivity() as? FragmentActivity
                        if (activity != null) {
                            ShareToSheet.show(
                                activity.supportFragmentManager,
                                "",
                                LanguageDefaults.shareUrl(
                                    comment.postId(),
                                    comment.boardId()
                                ),
                                "Post",
                                moreView.findViewTreeLifecycleOwner()?.lifecycle
                            )
                        } else {
                            val shareText = LanguageDefaults.shareUrl(
                                comment.postId(), comment.boardId()
                            )
                            LanguageDefaults.share(
                                context, shareText, moreView.findViewTreeLifecycleOwner()?.lifecycle,
                                "Post"
                            )
                        }
                        Track.communityShare(
                            comment.boardId(),
                            comment.boardName() ?: ""
                        )
                    }

                    R.id.common_edit -> {
                        // A banned board blocks editing with a toast, and a null board counts as
                        // not banned; return@setItems leaves only the click lambda.
                        val boardBan = board?.isBanned() ?: false
                        if (boardBan) {
                            AppToast.showMessage(
                                context.getString(WordingR.string.board_can_not_reply_of_banned)
                            )
                            return@setItems
                        }

                        // Replies are edited inline: the share model, if set, receives an edit
                        // state for the position, -1 when unknown, and no request is made until
                        // shareReply.
                        if (comment.isReply()) {
                            shareModel?.setEditReplyState(
                                EditReplyState(
                                    comment, position ?: -1
                                )
                            )
                        } else {
                            // Posts open the update screen; board name and cover fall back from
                            // board to the comment's own fields, and images are allowed only when
                            // a board is given and permits them.
                            comment as Feed
                            Router.toUpdatePost(
                                BasicCoverNameInfo(
                                    comment.boardId(),
                                    board?.name()
                                        ?: comment.boardName() ?: "",
                                    board?.coverUrl()
                                        ?: comment.boardCoverUrl()
                                ),
                                comment.id(),
                                comment.title(),
                                comment.content(),
                                comment.postImages()?.mapTo { ArrayList<Parcelable>(this) },
                                comment.audios()?.mapTo { ArrayList<Parcelable>(this) },
                                if (board != null) board.canPostImage else false,
                                comment.functionList()
                                    ?.let { ArrayList(it) }
                            )
                        }
                    }

                    R.id.common_delete -> {
                        // Deletion runs only when the listener receives the button with the delete
                        // id; the cancel button does nothing.
                        ConfirmDialog(
                            context, context.getString(WordingR.string.alert_prceed_deleted),
                            context.getString(WordingR.string.alert_proceed_delete_content),
                            listener = { clicked ->
                                if (clicked.id == R.id.common_delete) {
                                    deletePost(comment, position)
                                }
                            },
                        ).setButtons(
                            ConfirmDialog.Button(
                                R.id.common_cancel,
                                context.getString(WordingR.string.common_cancel),
                            ),
                            ConfirmDialog.Button(
                                R.id.common_delete,
                                context.getString(WordingR.string.common_delete),
                                colorOf(
                                    context, R.color.sematic_error
                                ),
                            )
                        ).show()
                    }

                    // Saving opens the collection picker with postId(), so saving a reply targets
                    // its parent post.
                    R.id.common_save -> {
                        comment as Feed
                        PickCollectionFolderSheet.show(
                            fragmentManager, PickCollectionArgs(
                                userContext.userId(),
                                ImageSource.POST.text,
                                comment.postId(),
                            )
                        )
                        Track.communitySave(
                            comment.boardId(),
                            comment.boardName() ?: ""
                        )
                    }

                    R.id.aiRepliesWhatIsIt -> {
                        // Uses the configured AI wiki link, or a fixed fallback when the config or
                        // that field is null.
                        val urlConfig =
                            UserContext.current().userConfigs().value.urlConfig
                        Router.tryRoute(
                            urlConfig?.CommunityAIWikiLink
                                ?: "https://wiki.community.example/books/dictionary-faq/page/ai-friends"
                        )
                    }

                    // Opens the creator's profile only when the author is an AIFriendBean with a
                    // creator; otherwise nothing happens.
                    R.id.aiRepliesVisitAI -> {
                        (comment.author() as? AIFriendBean)?.creator?.let { user ->
                            Router.toUser(user.id)
                        }
                    }

                    // Turns AI replies off for the current user, and the updater copies the
                    // returned enabled flag into the stored user info. Nothing happens when no
                    // aiFriendAPIModel was passed.
                    R.id.aiRepliesDisband -> {
                        aiFriendAPIModel?.setAIReplyEnabled(
                            userId = UserContext.currentUserId(),
                            enableAIReply = false,
                            updater = { enabled ->
                                userRepository.updateUserInfo { copy(enableAIReply = enabled) }
                            },
                        )
                    }

                    // Award opens the consume sheet, typed as reply or post the same way as the
                    // report item.
                    R.id.common_award -> {
                        AwardsConsumeSheet.show(
                            fragmentManager,
                            if (comment.isReply()) ImageSource.POST_REPLY else ImageSource.POST,
                            comment.id(),
                        )
                    }
                }
            }).showAt(moreView)
    }
}
