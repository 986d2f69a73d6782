/*
 * Calls BasePostCommentViewModel directly, through an empty anonymous subclass, against a local
 * ApiServer with a signed-in user. refusedLikeIsRolledBack records every LikeVoteEvent sent on
 * EventBus. replyIsStored checks sendState and then the home feed's comment count.
 */
package pdb.app.profilebase.post

import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.repo.common.VoteType
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.EventBus
import unnamed.LikeVoteEvent
import unnamed.SendResult
import unnamed.CommunityFeedViewModel
import pdb.app.profilebase.comment.SendInfo
import pdb.app.repo.community.FeedData
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/** Post actions: a vote shows at once and is taken back to none when the server refuses it; a reply is stored. */
@RunWith(RobolectricTestRunner::class)
class PostVoteTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun refusedLikeIsRolledBack() {
        // A synchronized list, since events may be added on another thread while waitFor reads the
        // list.
        val seen = Collections.synchronizedList(ArrayList<Pair<String, VoteType>>())
        // Dispatchers.Unconfined runs the launch at once on the calling thread, so the
        // subscription is listening before the first likeOP. The job is cancelled at the end of
        // the test.
        val bus = CoroutineScope(Dispatchers.Unconfined).launch {
            EventBus.subscribe<LikeVoteEvent> { seen += it.commentItemId to it.voteType }
        }
        val vm = object : BasePostCommentViewModel() {}
        vm.likeOP("b1", "gone", null, 3)
        waitFor { seen.size == 2 }
        // For post id "gone" there is an UP event at once, then NONE after the server refuses.
        assertEquals(listOf("gone" to VoteType.UP, "gone" to VoteType.NONE), seen.toList())

        seen.clear()
        vm.likeOP("b1", "p1", null, 0)
        waitFor { seen.size == 2 }
        // For p1 the second event repeats UP, so the vote held.
        assertEquals(listOf("p1" to VoteType.UP, "p1" to VoteType.UP), seen.toList())
        bus.cancel()
    }

    @Test
    fun replyIsStored() {
        val vm = object : BasePostCommentViewModel() {}
        vm.createComment(SendResult(SendInfo("b1", "p1", content = "Nice one")))
        waitFor { vm.sendState.value != null }
        assertEquals("Nice one", vm.sendState.value!!.reply!!.content)
        val feed = runBlocking { CommunityFeedViewModel().run { loadHomeFeeds().toList(); homeStateFlow.value.list } }
        // One stored reply gives p1 a comment count of 1 in the home feed.
        assertEquals(1, feed.map { it as FeedData }.single { it.id == "p1" }.commentCount())
    }
}
