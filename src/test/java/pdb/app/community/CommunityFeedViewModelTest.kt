/*
 * Exercises CommunityFeedViewModel against a server that is started, with a sign-in, before each
 * test. loadHomeFeeds returns a flow whose collected steps end in an AdLoadState, and the loaded
 * posts build up in homeStateFlow. loadFollowedBoards fills followedBoardsStateFlow with a
 * TrendingImageItem ahead of the boards. The vote test drives HomeCommunityViewModel and reads the
 * result back through new feed models, so it checks what the server stored, not local state.
 */
package pdb.app.community

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.profilebase.post.PostApi
import pdb.app.profilebase.post.PostBody
import pdb.app.repo.board.Board
import pdb.app.repo.community.FeedData
import pdb.app.repo.common.VoteType
import pdb.app.signInOnServer
import pdb.app.waitFor
import pdb.app.startStandInServer
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.CommunityFeedViewModel
import unnamed.TokenStore
import unnamed.TrendingImageItem

/** The community feed model pages the server's posts (newest first) and the boards the user follows. */
@RunWith(RobolectricTestRunner::class)
class CommunityFeedViewModelTest {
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
    fun homeFeedAndFollowedBoardsComeFromTheServer() = runBlocking {
        val vm = CommunityFeedViewModel()
        // Collecting with toList runs the whole load; the last step emitted carries the final ad
        // state.
        val steps = vm.loadHomeFeeds().toList()
        assertEquals(AdLoadState.NO_MORE, steps.last().adState)
        // Newest first: "p2" comes before "p1".
        assertEquals(listOf("p2", "p1"), vm.homeStateFlow.value.list.map { (it as FeedData).id })
        // the first page was the last: the next load asks nothing
        assertEquals(AdLoadState.NO_MORE, vm.loadHomeFeeds().toList().single().adState)

        vm.loadFollowedBoards("u1").toList()
        val boards = vm.followedBoardsStateFlow.value
        // The trending item built from an empty string leads the list, ahead of every board.
        assertEquals(TrendingImageItem(""), boards.first())
        assertEquals(listOf("b1"), boards.drop(1).map { (it as Board).id })
    }

    @Test
    fun homeFeedsSecondPageFollowsTheFirst() = runBlocking {
        val posts = TokenStore.retrofit().create(PostApi::class.java)
        // Twenty new posts plus the two seeded ones make 22, more than the first page holds, so
        // the second loadHomeFeeds call is needed to reach them all.
        repeat(20) { posts.createPost("b1", PostBody("Post $it", "Text", emptyList())) }
        val vm = CommunityFeedViewModel()
        vm.loadHomeFeeds().toList()
        assertEquals(AdLoadState.NO_MORE, vm.loadHomeFeeds().toList().last().adState)
        val ids = vm.homeStateFlow.value.list.map { (it as FeedData).id }
        // Checking both the set size and the list size shows the second page adds every remaining
        // post with no duplicates.
        assertEquals(22, ids.toSet().size)
        assertEquals(22, ids.size)
    }

    @Test
    fun postVoteIsStoredOnTheServer() {
        val vm = HomeCommunityViewModel()
        vm.vote("b1", "p1", null, 0, VoteType.UP)
        // Each call builds a new model and loads again, so the value comes from the server, not
        // from the voting model.
        fun p1() = runBlocking { CommunityFeedViewModel().run { loadHomeFeeds().toList(); homeStateFlow.value.list } }
            .map { it as FeedData }.single { it.id == "p1" }
        waitFor { p1().myLikeDislikeAction == 1 }
        // The like count must reach 3 after the up vote and drop back to 2 when toggleVote undoes
        // it.
        assertEquals(3, p1().likeCount)
        vm.toggleVote("b1", "p1", null, 0, VoteType.UP)
        waitFor { p1().myLikeDislikeAction == 0 }
        assertEquals(2, p1().likeCount)
    }

    @Test
    fun followedBoardsShowOneTrendingItemOverTheCache() = runBlocking {
        // The first load fills the cache that the second model reads.
        CommunityFeedViewModel().loadFollowedBoards("u1").toList()
        // a later screen reads the trending item and the boards cached by the first
        val vm = CommunityFeedViewModel()
        vm.loadFollowedBoards("u1").toList()
        val boards = vm.followedBoardsStateFlow.value
        // Exactly one trending item means the cached list and the new load do not add two.
        assertEquals(1, boards.count { it is TrendingImageItem })
        assertEquals(TrendingImageItem(""), boards.first())
        assertEquals(listOf("b1"), boards.drop(1).map { (it as Board).id })
    }
}
