/*
 * Tests CommentReplyDetailActivity, the thread of reply cr2 under analysis ca1 of profile pr1,
 * with Ada signed in. It covers opening the thread by route, sending replies, voting on a reply in
 * the thread, and a long thread that must scroll to a new reply. Sent replies and votes are read
 * back through CommentApi with the app's Retrofit client, so the server is checked as well as the
 * screen. The vote test builds its intent by hand, with the extras naming the profile, analysis
 * and reply.
 */
package pdb.app.profilebase.comment

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.profilebase.R
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommentApi
import unnamed.TokenStore
import kotlinx.coroutines.runBlocking

/** A reply's thread ("/comment/reply/detail") through its host activity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommentReplyDetailTest {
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
     * Substring match over the whole view tree. Views that are neither TextView nor ViewGroup
     * never match.
     */
    private fun View.shows(part: String): Boolean = when (this) {
        is TextView -> text.toString().contains(part)
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(part) }
        else -> false
    }

    @Test
    fun routeShowsTheThreadAndAReplySentIsStoredAndShown() {
        ShadowLooper.idleMainLooper()
        // The arguments are the reply id, the analysis id and the profile id.
        Router.toAnalysisReply("cr2", "ca1", "pr1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommentReplyDetailActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CommentReplyDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor { root.shows("I read him as ISFJ.") && root.shows("He leaves the Shire.") }
        assertTrue(root.shows("I read him as ISFJ."))
        assertTrue(root.shows("He leaves the Shire."))

        // A blank reply is not sent; a typed one is stored in the thread and shown.
        activity.requireViewById<View>(R.id.tvComment).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") as BlockingCommentInputSheet
        val input = sheet.requireView().requireViewById<EditText>(R.id.etInput)
        // Whitespace alone counts as blank, so the sheet stays open and nothing is sent.
        input.setText("   ")
        sheet.send()
        assertTrue(sheet.isAdded)
        input.setText("He carries the Ring for others.")
        sheet.send()
        waitFor { root.shows("He carries the Ring for others.") }
        assertTrue(root.shows("He carries the Ring for others."))
        val stored = runBlocking {
            // Sort "old" lists the oldest first, so the new reply must be last.
            TokenStore.retrofit().create(CommentApi::class.java).replies("pr1", "ca1", "cr2", "old", "").data.result!!
        }
        assertEquals("He carries the Ring for others.", stored.last().content)
        // The stored author is the signed-in user.
        assertEquals("Ada", stored.last().authorUsername())
    }

    @Test
    fun aVoteIsStoredASecondTapClearsItAndAFailedVoteIsTakenBack() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), CommentReplyDetailActivity::class.java)
            .putExtra("profileId", "pr1").putExtra("id", "ca1").putExtra("replyId", "cr2")
        val activity = Robolectric.buildActivity(CommentReplyDetailActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvComments)
        waitFor { list.shows("He leaves the Shire.") }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentReplyDetailFragment>().single()
        // The test reads the vote state from the adapter's item 0 directly, since the assertions
        // expect the screen to update that object.
        val reply = fragment.commentsAdapter.getItem(0) as unnamed.Comment
        fun tapUp() {
            // The vote button is taken from the row at list position 1.
            list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.ivVote).performClick()
        }
        // The reply voted on has the id "cr3".
        fun stored() = runBlocking {
            TokenStore.retrofit().create(CommentApi::class.java).replies("pr1", "ca1", "cr2", "old", "").data.result!!
                .single { it.id == "cr3" }
        }

        tapUp()
        waitFor { stored().isVoteUp() }
        assertTrue(reply.isVoteUp())
        // The first tap takes the count from 0 to 1 on the server and in the adapter's item. The
        // second tap brings both back to 0.
        assertEquals(1, stored().voteUpCount())
        assertEquals(1, reply.voteUpCount())

        // A second tap clears the vote.
        tapUp()
        waitFor { !stored().isVoteUp() }
        assertEquals(0, stored().voteUpCount())
        assertEquals(0, reply.voteUpCount())

        // Signed out, the server refuses the vote: the vote shown at once is taken back.
        UserContext.clear()
        tapUp()
        ShadowLooper.idleMainLooper()
        waitFor { !reply.isVoteUp() }
        // After the vote is taken back, a short sleep and another idle give any late update a
        // chance to flip it again. The assertions therefore check the final state, not a passing
        // one.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(!reply.isVoteUp())
        assertEquals(0, reply.voteUpCount())
    }

    @Test
    fun aReplySentToALongThreadIsScrolledIntoView() {
        runBlocking {
            val api = TokenStore.retrofit().create(CommentApi::class.java)
            // Adds twelve earlier replies to cr2 before the page opens, making the thread long
            // enough that a new reply at its end starts out of view.
            repeat(12) { api.reply("pr1", "ca1", unnamed.CommentReplyBody("cr2", "Earlier reply ${it + 1}", "cr2")) }
        }
        ShadowLooper.idleMainLooper()
        Router.toAnalysisReply("cr2", "ca1", "pr1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(CommentReplyDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor { root.shows("He leaves the Shire.") }
        assertTrue(root.shows("He leaves the Shire."))

        activity.requireViewById<View>(R.id.tvComment).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") as BlockingCommentInputSheet
        sheet.requireView().requireViewById<EditText>(R.id.etInput).setText("The newest reply.")
        sheet.send()
        // shows() searches only views that are in the tree, so the new reply is found only once
        // its row is laid out, meaning the list has scrolled to it.
        waitFor { root.shows("The newest reply.") }
        assertTrue(root.shows("The newest reply."))
    }
}
