package pdb.app.profilebase.comment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.yield
import pdb.app.repo.award.AwardSummary
import unnamed.AdLoadState
import unnamed.AnalysisLoadedEvent
import unnamed.AppLog
import unnamed.CommentItem
import unnamed.CommentReplyBody
import unnamed.EventBus
import unnamed.FollowEvent
import unnamed.LikeVoteEvent
import unnamed.Resource
import unnamed.SendResult
import unnamed.hasError
import unnamed.launch
import unnamed.showError
import unnamed.toSortKey

/**
 * The analysis page ("/comment/detail"): the analysis ([commentDetail]) loaded from its id, its
 * replies paged in the chosen sort ([comments]) and the replies sent from it. [loadState] turns
 * true each time the replies are to be shown again, [events] asks to scroll to them.
 */
class CommentDetailViewModel : BaseCommentViewModel() {
    var profileId: String? = null
        private set
    private var analysisId: String? = null
    private var sort = toSortKey(0)

    private val mutableDetail = MutableStateFlow(Resource<CommentItem>(AdLoadState.NONE))
    val commentDetail: StateFlow<Resource<CommentItem>> = mutableDetail

    /** Same as [commentDetail]. */
    fun liveState(): StateFlow<Resource<CommentItem>> = commentDetail

    /** The reply row the last action was on, -1 once it is gone. */
    var selectedPosition: Int = -1
        private set

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    private val mutableUpdates = MutableSharedFlow<CommentItem>(extraBufferCapacity = 4)
    val commentUpdates: Flow<CommentItem> = mutableUpdates

    private val mutableAwards = MutableStateFlow<AwardSummary?>(null)
    val awards: Flow<AwardSummary?> = mutableAwards

    private val mutableLoadState = MutableStateFlow(false)
    val loadState: StateFlow<Boolean> = mutableLoadState

    private val mutableEvents = MutableSharedFlow<Any>(extraBufferCapacity = 4)
    val events: Flow<Any> = mutableEvents

    init {
        // My vote on the analysis shows on it (applied once however many listeners apply it).
        launch {
            EventBus.subscribe<LikeVoteEvent> { event ->
                mutableDetail.value.data?.takeIf { it.id() == event.targetId() }?.updateVote(event.vote())
            }
        }
    }

    /** The replies of the analysis in the current sort, a page at a time. */
    val comments = CommentPageSource { cursor ->
        val profile = profileId
        val analysis = analysisId
        if (profile == null || analysis == null) return@CommentPageSource CommentPage(emptyList(), null)
        val r = commentApi.replies(profile, analysis, "", sort, cursor)
        if (r.error.hasError()) throw IllegalStateException(r.error.message)
        CommentPage(r.data.result.orEmpty(), r.data.cursor.nextCursor)
    }

    /** Loads the analysis [analysisId] (of [profileId], looked up when not given). */
    fun requestFeatures(profileId: String?, analysisId: String, awardId: String?) {
        this.analysisId = analysisId
        if (!profileId.isNullOrEmpty()) this.profileId = profileId
        launch {
            mutableDetail.value = Resource(AdLoadState.LOADING, mutableDetail.value.data)
            val r = try {
                val profile = this@CommentDetailViewModel.profileId
                if (profile == null) commentApi.analysisById(analysisId) else commentApi.analysis(profile, analysisId)
            } catch (t: Throwable) {
                AppLog.error(tag, t)
                null
            }
            val detail = r?.data
            if (r == null || r.error.hasError() || detail == null) {
                r?.error?.showError()
                mutableDetail.value = Resource(AdLoadState.ERROR, mutableDetail.value.data)
                return@launch
            }
            this@CommentDetailViewModel.profileId = detail.profileId()
            setCommentCount(detail.commentCount())
            mutableAwards.value = detail.awardSummary()
            mutableDetail.value = Resource(AdLoadState.SUCCESS, detail)
            EventBus.post(AnalysisLoadedEvent(detail))
            detail.author()?.let { EventBus.post(FollowEvent(it.id, it.followStatus(), it.blockStatus())) }
            mutableLoadState.value = true
        }
    }

    /** Shows the replies in [sort] (a key of [toSortKey]). */
    fun updateFilterState(sort: String) {
        this.sort = sort
    }

    /**
     * Sends the reply typed in the input: to the analysis, or to the reply at [position]. When it
     * fails the text goes back to the draft of its target.
     */
    fun onCommentSent(result: SendResult, position: Int = -1) {
        val info = result.info
        val content = info.content?.trim()
        if (content.isNullOrEmpty()) return
        val profile = profileId ?: return
        val analysis = analysisId ?: return
        val target = info.parentsId ?: analysis
        launch {
            val r = try {
                commentApi.reply(profile, analysis, CommentReplyBody(info.parentsId.orEmpty(), content))
            } catch (t: Throwable) {
                AppLog.error(tag, t)
                null
            }
            if (r == null || r.error.hasError() || r.data == null) {
                r?.error?.showError()
                saveDraft(target, content)
                return@launch
            }
            if (position < 0) {
                updateCommentCount(1)
                mutableDetail.value.data?.let {
                    it.updateCommentCount(1)
                    mutableUpdates.tryEmit(it)
                }
            }
            onCommentChanged()
            if (position < 0) mutableEvents.tryEmit(r.data)
        }
    }

    override fun onCommentChanged() {
        // The list shows the replies again when loadState turns true once more.
        launch {
            mutableLoadState.value = false
            yield()
            mutableLoadState.value = true
        }
    }
}
