/*
 * Launches HomeActivity signed in as cleo, opens the community tab and its second tab, then acts
 * on the "Reading list" row. RouteNavigator is initialised with the application before sign-in.
 * The vote and the follow are each confirmed by reading back from the server through new calls.
 * These are polled with waitFor, since the clicks send their requests asynchronously.
 */
package pdb.app.community

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pdb.app.HomeActivity
import pdb.app.common.UserContext
import pdb.app.profilebase.FeedViewHolder
import pdb.app.repo.community.FeedItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommunityFeedViewModel
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.RouteNavigator

/** Home's community tab, Fandoms: the seeded posts, a vote and a follow stored on the server. */
@RunWith(RobolectricTestRunner::class)
class HomeCommunityTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        RouteNavigator.init(RuntimeEnvironment.getApplication())
        signInOnServer("cleo@example.com", "cleo-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun feedShowsSeededPostsAndStoresAVoteAndAFollow() {
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        // The tab id comes from the app module's R class, not the R used below for rvHomeFeeds.
        home.binding.homeBottomNavView.findViewById<View>(mbti.test.mental.health.personality.R.id.tabHomeCommunity)!!.performClick()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeCommunityTab>().single()
        // Index 1 selects the second tab.
        tab.binding.tabLayout.getTabAt(1)!!.select()
        // Assigned inside the waitFor lambda once the feed fragment has a view; row() reads it
        // only after the feed != null check.
        lateinit var list: RecyclerView
        // Searches only the attached children for the holder titled "Reading list", so it returns
        // null while that row is unbound or off screen.
        fun row(): FeedViewHolder? = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<FeedViewHolder>().firstOrNull { it.binding.tvFeedTitle.text.toString() == "Reading list" }
        waitFor {
            val feed = tab.childFragmentManager.fragments.filterIsInstance<HomeCommunityFragment>().firstOrNull()?.view
            feed?.findViewById<RecyclerView>(R.id.rvHomeFeeds)?.let { list = it }
            feed != null && row() != null
        }

        row()!!.binding.votesView.findViewById<View>(pdb.app.profilebase.R.id.ivVote)!!.performClick()
        // Reads post "p2", the "Reading list" row, from a new feed load and returns its vote
        // state.
        fun voted() = runBlocking {
            CommunityFeedViewModel().run { loadHomeFeeds().toList(); homeStateFlow.value.list }
                .filterIsInstance<FeedItem>().single { it.id() == "p2" }.isVoteUp()
        }
        waitFor { voted() }
        assertTrue(voted())

        row()!!.binding.ivFollowChatState.performClick()
        // The follow status of "u2" as the server reports it to the signed-in user.
        fun benFollowed() = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUser("u2").data!!.followStatus() }
        waitFor { benFollowed() == "following" }
        assertEquals("following", benFollowed())
        // Destroys the activity so its screens stop before stop() shuts the server down.
        screen.destroy()
    }
}
