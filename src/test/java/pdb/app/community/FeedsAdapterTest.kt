/*
 * Binds the home feed from CommunityFeedViewModel into a FeedsAdapter on a RecyclerView. It checks
 * what the rows show, what clicks report and how the adapter reacts to feed events. The click
 * listener receives each clicked view's id and the adapter position. onLikeEvent, onDelete and
 * onCommentEvent update or remove items by post or author id. The second test first adds another
 * post by "u2" from ben's session, so blocking that author must drop two items.
 */
package pdb.app.community

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.app.profilebase.FeedViewHolder
import pdb.app.profilebase.FeedsAdapter
import pdb.app.profilebase.R
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.stub.ApiServer
import pdb.app.profilebase.post.PostApi
import pdb.app.profilebase.post.PostBody
import unnamed.CommunityFeedViewModel
import unnamed.ContentBlockedEvent
import unnamed.DeleteEvent
import unnamed.LikeVoteEvent
import unnamed.TokenStore

/** The community feed's rows show the server's posts; their clicks and the feed's events reach the adapter. */
@RunWith(RobolectricTestRunner::class)
class FeedsAdapterTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun rowsShowPostsAndVoteClicksReachTheListener() {
        val feeds = CommunityFeedViewModel()
        runBlocking { feeds.loadHomeFeeds().toList() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The positional false and -1 are passed as they stand; the named flags mark a home feed
        // page without board tags.
        val adapter = FeedsAdapter(false, -1, isFeedPage = true, isHomeFeed = true, showBoardTag = false)
        val clicks = ArrayList<Pair<Int, Int>>()
        adapter.setOnItemClickListener { _, view, position -> clicks += view.id to position }
        list.adapter = adapter
        // The list is set as the activity's content so that layout creates the view holders that
        // findViewHolderForAdapterPosition returns.
        activity.setContentView(list)
        adapter.submitItems(feeds.homeStateFlow.value.list)
        // Rows exist only after the looper runs layout for the submitted items.
        ShadowLooper.idleMainLooper()

        fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as FeedViewHolder
        // Row 0 is the newest post, "p2".
        assertEquals("Reading list", row(0).binding.tvFeedTitle.text.toString())
        assertEquals("Share yours.", row(0).binding.tvFeedContent.text.toString())

        row(0).binding.votesView.findViewById<View>(R.id.ivVote)!!.performClick()
        row(0).binding.ivFeedMore.performClick()
        row(0).binding.ivFollowChatState.performClick()
        // Each of the three views reports its own id with position 0, in click order.
        assertEquals(listOf(R.id.ivVote, R.id.ivFeedMore, R.id.ivFollowChatState).map { it to 0 }, clicks)

        // a vote made elsewhere shows on its row; a deleted post leaves the feed
        adapter.onLikeEvent(LikeVoteEvent("p2", VoteType.UP))
        // The like event for "p2" must mark item 0 as voted up.
        assertEquals(true, (adapter.getItem(0) as FeedItem).isVoteUp())
        adapter.onDelete(DeleteEvent("p2"))
        ShadowLooper.idleMainLooper()
        // Deleting "p2" leaves one item, and row 0 rebinds to the older post.
        assertEquals(1, adapter.itemCount)
        assertEquals("Hello board", row(0).binding.tvFeedTitle.text.toString())
    }

    @Test
    fun blockingAnAuthorRemovesAllTheirPosts() {
        // Ben writes a second post, so he has two in the feed
        signInOnServer("ben@example.com", "ben-pass")
        runBlocking { TokenStore.retrofit().create(PostApi::class.java).createPost("b2", PostBody("Second list", "More books.", emptyList())) }
        // Signs back in as ada, so the feed below is loaded in her session.
        signInOnServer("ada@example.com", "ada-pass")
        val feeds = CommunityFeedViewModel()
        runBlocking { feeds.loadHomeFeeds().toList() }
        val adapter = FeedsAdapter(false, -1, isFeedPage = true, isHomeFeed = true, showBoardTag = false)
        adapter.submitItems(feeds.homeStateFlow.value.list)
        // Two of the items are by "u2", ben's account: the seeded post and the one created above.
        assertEquals(2, adapter.items.count { (it as? FeedItem)?.authorUserId() == "u2" })

        // The blocked-author event goes through onCommentEvent; afterwards only posts by other
        // authors remain.
        adapter.onCommentEvent(ContentBlockedEvent("u2"))
        assertEquals(listOf("Hello board"), adapter.items.filterIsInstance<FeedItem>().map { it.title() })
    }
}
