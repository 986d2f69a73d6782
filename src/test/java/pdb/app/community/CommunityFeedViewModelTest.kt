package pdb.app.community

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.repo.board.Board
import pdb.app.repo.community.FeedData
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.CommunityFeedViewModel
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
        val steps = vm.loadHomeFeeds().toList()
        assertEquals(AdLoadState.NO_MORE, steps.last().adState)
        assertEquals(listOf("p2", "p1"), vm.homeStateFlow.value.list.map { (it as FeedData).id })
        // the first page was the last: the next load asks nothing
        assertEquals(AdLoadState.NO_MORE, vm.loadHomeFeeds().toList().single().adState)

        vm.loadFollowedBoards("u1").toList()
        val boards = vm.followedBoardsStateFlow.value
        assertEquals(TrendingImageItem(""), boards.first())
        assertEquals(listOf("b1"), boards.drop(1).map { (it as Board).id })
    }
}
