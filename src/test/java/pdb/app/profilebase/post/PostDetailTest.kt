/*
 * Exercises the post page for post p2 on board b2 against a local ApiServer with a signed-in user.
 * openPostLink routes the link and returns the ActivityController, so tests can recreate or
 * destroy the screen. api and replies read the server directly to confirm that votes and replies
 * were stored. One test votes and replies through the screen, one checks the reply input across a
 * recreation, and one opens the page from the community feed's comment prompt. Each test destroys
 * its controllers at its end.
 */
package pdb.app.profilebase.post

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import pdb.app.HomeActivity
import pdb.app.base.router.Router
import pdb.app.community.HomeCommunityFragment
import pdb.app.community.HomeCommunityTab
import pdb.app.profilebase.FeedViewHolder
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.profilebase.R
import pdb.app.profilebase.comment.BlockingCommentInputSheet
import pdb.app.profilebase.comment.CommentsAdapter
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommentItem
import unnamed.TokenStore
import unnamed.RouteNavigator

/** The post page ("/post/detail") opened from its link, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PostDetailTest {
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

    /**
     * This is a getter, so each use builds a PostApi from TokenStore's current Retrofit.
     */
    private val api get() = TokenStore.retrofit().create(PostApi::class.java)

    /**
     * Returns p2's replies as the server holds them. The empty second argument is passed as is,
     * and a null result fails the test.
     */
    private fun replies() = runBlocking { api.replies("p2", "").data.result!! }

    private fun openPostLink(): ActivityController<PostDetailActivity> {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///post/p2?boardID=b2"))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, intent.component!!.className)
        // The controller, not the activity, is returned because recreate and destroy need it.
        return Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup()
    }

    @Test
    fun linkShowsThePostWithRepliesAndStoresRepliesAndVotes() {
        val screen = openPostLink()
        val activity = screen.get()
        val root = activity.window.decorView
        val list = activity.requireViewById<RecyclerView>(R.id.rvComments)
        // The list is a ConcatAdapter, and exactly one of its parts must be the CommentsAdapter
        // that holds the replies.
        val adapter = (list.adapter as ConcatAdapter).adapters.filterIsInstance<CommentsAdapter>().single()
        fun shown() = adapter.items.map { (it as CommentItem).content() }
        val seeded = listOf("Middlemarch, slowly.", "Dune, for the third time.")
        // Waits for both the post title and the two seeded replies, in the order the server
        // returns them.
        waitFor { root.hasText("Reading list") && shown() == seeded }
        assertEquals(seeded, shown())
        // Positions span the whole ConcatAdapter. Position 0 is the row with the comment count
        // checked at the end, so row(1) is the first reply.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as CommentsAdapter.CommentViewHolder

        // A vote on the post (bottom bar) and one on the newest reply are stored.
        activity.requireViewById<View>(R.id.bottomCommentBar).requireViewById<View>(R.id.ivVote).performClick()
        // Reads the vote state from the server, so the wait ends only once the vote is stored.
        fun postVoted() = runBlocking { api.post("p2").data.post.isVoteUp() }
        waitFor { postVoted() }
        assertTrue(postVoted())
        row(1).binding.votesView.findViewById<View>(R.id.ivVote)!!.performClick()
        waitFor { replies().first { it.id == "pr2" }.isVoteUp() }
        // One up vote on pr2 gives it a count of 1.
        assertEquals(1, replies().first { it.id == "pr2" }.voteUpCount())

        // A blank reply is refused; a reply sent is stored and heads the list.
        activity.requireViewById<View>(R.id.tvComment).performClick()
        ShadowLooper.idleMainLooper()
        // The comment bar opens the input as a BlockingCommentInputSheet under this tag.
        val sheet = activity.supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") as BlockingCommentInputSheet
        val input = sheet.requireView().requireViewById<EditText>(R.id.etInput)
        input.setText("   ")
        // Sending spaces only leaves the sheet added, which is how the refusal shows.
        sheet.send()
        ShadowLooper.idleMainLooper()
        assertTrue(sheet.isAdded)
        input.setText("Mine too.")
        sheet.send()
        waitFor { shown().size == 3 }
        // The new reply heads both the list and the server's replies, ahead of the two seeded
        // ones.
        assertEquals(listOf("Mine too.") + seeded, shown())
        assertEquals(listOf("Mine too.") + seeded, replies().map { it.content })
        val count = list.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<TextView>(R.id.tvCommentCount)
        // Position 0 now shows 3: the two seeded replies plus the new one.
        assertEquals("3", count.text.toString())
        screen.destroy()
    }

    @Test
    fun anInputOpenOverARotationClosesAndItsDraftIsSentFromTheNext() {
        val screen = openPostLink()
        // Looks the sheet up on the current activity each time, because recreate swaps the
        // activity.
        fun sheet() = screen.get().supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") as BlockingCommentInputSheet?
        fun openInput(): EditText {
            waitFor { screen.get().window.decorView.hasText("Reading list") }
            screen.get().requireViewById<View>(R.id.tvComment).performClick()
            ShadowLooper.idleMainLooper()
            return sheet()!!.requireView().requireViewById(R.id.etInput)
        }
        openInput().setText("Half a thought")
        screen.recreate()
        ShadowLooper.idleMainLooper()
        // the sheet brought back has no one to send to, so it is gone
        assertEquals(null, sheet())
        // Reopening the input on the new activity shows the draft typed before the recreation.
        assertEquals("Half a thought", openInput().text.toString())
        // The draft is sent from the sheet opened on the new activity and must reach the server.
        sheet()!!.send()
        waitFor { replies().any { it.content == "Half a thought" } }
        assertTrue(replies().any { it.content == "Half a thought" })
        screen.destroy()
    }

    @Test
    fun fandomsRowPromptOpensThePageWithItsInput() {
        // RouteNavigator is set up with the application before HomeActivity is built.
        RouteNavigator.init(RuntimeEnvironment.getApplication())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Taps the community item in the bottom navigation; the tab at index 1 of the community
        // tabs is then selected.
        home.get().binding.homeBottomNavView.findViewById<View>(mbti.test.mental.health.personality.R.id.tabHomeCommunity)!!.performClick()
        val tab = home.get().supportFragmentManager.fragments.filterIsInstance<HomeCommunityTab>().single()
        tab.binding.tabLayout.getTabAt(1)!!.select()
        var row: FeedViewHolder? = null
        // Scans only the rows attached to rvHomeFeeds for the FeedViewHolder titled "Reading
        // list". row stays null until the feed fragment, its list and that row all exist.
        waitFor {
            val list = tab.childFragmentManager.fragments.filterIsInstance<HomeCommunityFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(pdb.app.community.R.id.rvHomeFeeds)
            row = list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }
                ?.filterIsInstance<FeedViewHolder>()?.firstOrNull { it.binding.tvFeedTitle.text.toString() == "Reading list" }
            row != null
        }
        row!!.binding.commentPrompt.performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, intent.component!!.className)
        // The prompt asks the post page to open its input, through the "requestIme" extra set to
        // true.
        assertTrue(intent.getBooleanExtra("requestIme", false))
        val screen = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup()
        // The input sheet must appear with no tap on the page itself.
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") != null }
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") is BlockingCommentInputSheet)
        screen.destroy()
        home.destroy()
    }
}
