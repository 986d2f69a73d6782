package pdb.app.profilebase.post

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.profilebase.comment.CommentPage
import pdb.app.profilebase.comment.CommentPageSource
import pdb.app.repo.community.Feed
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.EventBus
import unnamed.LikeVoteEvent
import unnamed.Resource
import unnamed.TokenStore
import unnamed.hasError
import unnamed.launch

/**
 * A post's page ("/post/detail"): the post ([postState]), shown at once from [PostPreloadCache] and
 * then as the server has it, and its replies a page at a time ([replies]). Replies, votes and the
 * more menu go through [BasePostCommentViewModel]; [replyCountState] is the post's reply count.
 */
class PostDetailViewModel : BasePostCommentViewModel() {
    private val api by lazy { TokenStore.retrofit().create(PostApi::class.java) }
    var postId: String = ""
        private set

    private val mutablePost = MutableStateFlow(Resource<Feed>(AdLoadState.NONE))
    val postState: StateFlow<Resource<Feed>> = mutablePost

    /** The post again after a change in place (a vote on it). */
    private val mutableUpdates = MutableSharedFlow<Feed>(extraBufferCapacity = 4)
    val postUpdates: SharedFlow<Feed> = mutableUpdates

    init {
        // My vote on the post shows on it (an update is the same when applied twice).
        launch {
            EventBus.subscribe<LikeVoteEvent> { event ->
                val post = mutablePost.value.data?.takeIf { it.id() == event.targetId() } ?: return@subscribe
                post.updateVote(event.vote())
                mutableUpdates.tryEmit(post)
            }
        }
    }

    /** The replies of the post, newest first. */
    val replies = CommentPageSource { cursor ->
        val r = api.replies(postId, cursor)
        if (r.error.hasError()) throw IllegalStateException(r.error.message)
        CommentPage(r.data.result.orEmpty(), r.data.cursor.nextCursor)
    }

    /** Shows the post [postId] from the cache of the feed it was opened from, then loads it. */
    fun loadPost(postId: String) {
        this.postId = postId
        val cached = mutablePost.value.data ?: PostPreloadCache.get(postId) as? Feed
        cached?.let { replyCount.value = it.commentCount() }
        mutablePost.value = Resource(AdLoadState.LOADING, cached)
        launch {
            val r = try {
                api.post(postId)
            } catch (t: Throwable) {
                AppLog.error(TAG, t)
                null
            }
            if (r == null || r.error.hasError()) {
                mutablePost.value = Resource(AdLoadState.ERROR, cached)
                return@launch
            }
            val post = r.data.post
            replyCount.value = post.commentCount()
            mutablePost.value = Resource(AdLoadState.SUCCESS, post)
        }
    }
}
