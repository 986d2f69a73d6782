/*
 * Exercises CommentDetailActivity, the page for analysis ca1 on profile pr1, opened from its link
 * with Ada signed in. It covers replies in the default and "Old" orders, a reply sent from the
 * bottom bar, voting on the analysis, and deleting Ada's own reply through its menu. open() routes
 * the link and builds the activity. replyTexts() reads the replies straight from the
 * CommentsAdapter inside the list's ConcatAdapter. Results are checked on screen with shows(), and
 * through CommentApi with the app's Retrofit client where the server must hold them.
 */
package pdb.app.profilebase.comment

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.wigets.SortFilterView
import pdb.app.common.UserContext
import pdb.app.profilebase.R
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommentApi
import unnamed.CommentItem
import unnamed.TokenStore

/** The analysis page ("/comment/detail") opened from its link, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommentDetailTest {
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
     * Matches substrings, not whole texts, so "2 comments" is found inside a longer header line.
     * It recurses through ViewGroups and ignores all other views.
     */
    private fun View.shows(part: String): Boolean = when (this) {
        is TextView -> text.toString().contains(part)
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(part) }
        else -> false
    }

    private fun open(): CommentDetailActivity {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///comment/ca1?profileID=pr1"))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommentDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get()
    }

    /**
     * The list mixes adapters through a ConcatAdapter, and only the CommentsAdapter holds replies,
     * so the header is left out. single() requires exactly one CommentsAdapter.
     */
    private fun replyTexts(fragment: CommentDetailFragment): List<String?> {
        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.rvComments)
        val adapter = (list.adapter as androidx.recyclerview.widget.ConcatAdapter).adapters.filterIsInstance<CommentsAdapter>().single()
        return adapter.items.map { (it as CommentItem).content() }
    }

    @Test
    fun linkShowsTheAnalysisWithSortedRepliesAndAReplySentIsStored() {
        val activity = open()
        val root = activity.window.decorView
        // Waits for both the analysis text and a reply, so the header and the replies are loaded
        // before any assertion.
        waitFor { root.shows("a clear INFP") && root.shows("I read him as ISFJ.") }
        assertTrue(root.shows("a clear INFP") && root.shows("2 comments")) // the replies count header
        assertTrue(root.shows("Fantasy novels")) // the header's profile (CommentDetailBinder)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentDetailFragment>().single()
        // Default sort: most up votes first; "Old": oldest first.
        assertEquals(listOf("I read him as ISFJ.", "Agreed, his Fi is obvious."), replyTexts(fragment))
        // The label and number must match an option the sort view offers.
        activity.requireViewById<SortFilterView>(R.id.sortFilterView).select(SortOption("Old", 5))
        // A change in the first reply is enough to show that the new order has arrived.
        waitFor { replyTexts(fragment).firstOrNull() == "Agreed, his Fi is obvious." }
        assertEquals(listOf("Agreed, his Fi is obvious.", "I read him as ISFJ."), replyTexts(fragment))

        // A reply to the analysis from the bottom bar is stored and listed.
        activity.requireViewById<View>(R.id.tvComment).performClick()
        ShadowLooper.idleMainLooper()
        // The input sheet is found by its tag, and send() is called directly rather than through a
        // button.
        val sheet = activity.supportFragmentManager.findFragmentByTag("BlockingCommentInputSheet") as BlockingCommentInputSheet
        sheet.requireView().requireViewById<EditText>(R.id.etInput).setText("Sam would disagree.")
        sheet.send()
        waitFor { "Sam would disagree." in replyTexts(fragment) }
        assertTrue("Sam would disagree." in replyTexts(fragment))
        // The header count goes from 2 to 3 once the reply is added.
        waitFor { root.shows("3 comments") }
        assertTrue(root.shows("3 comments"))
        val stored = runBlocking {
            // Sort "new" puts the latest reply first, so the reply just sent must come first.
            TokenStore.retrofit().create(CommentApi::class.java).replies("pr1", "ca1", "", "new", "").data.result!!
        }
        assertEquals("Sam would disagree.", stored.first().content)
    }

    @Test
    fun anAnalysisVoteIsStoredAndASecondTapClearsIt() {
        val activity = open()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentDetailFragment>().single()
        // The vote acts on the loaded detail, so the test waits for it first.
        waitFor { fragment.defaultViewModel.commentDetail.value.data != null }
        fun stored() = runBlocking { TokenStore.retrofit().create(CommentApi::class.java).analysis("pr1", "ca1").data!! }
        // Scoping the lookup to bottomCommentBar picks the analysis's own vote button.
        val up = activity.requireViewById<View>(R.id.bottomCommentBar).requireViewById<View>(R.id.ivVote)
        up.performClick()
        waitFor { stored().isVoteUp() }
        // The count starts at 5. One tap makes it 6, and a second tap brings it back to 5.
        assertEquals(6, stored().voteUpCount())
        assertTrue(fragment.defaultViewModel.commentDetail.value.data!!.isVoteUp())
        up.performClick()
        waitFor { !stored().isVoteUp() }
        assertEquals(5, stored().voteUpCount())
        // The view model's copy has to follow the server too.
        assertEquals(5, fragment.defaultViewModel.commentDetail.value.data!!.voteUpCount())
    }

    @Test
    fun aReplyDeletedFromItsMenuLeavesTheList() {
        val activity = open()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentDetailFragment>().single()
        // Ada wrote this reply, so its menu offers delete.
        val mine = "I read him as ISFJ." // ada's reply
        waitFor { mine in replyTexts(fragment) }
        val list = activity.requireViewById<RecyclerView>(R.id.rvComments)
        // The position is offset by one because the analysis header comes first in the list.
        list.scrollToPosition(1 + replyTexts(fragment).indexOf(mine)) // below the analysis header
        // Excluding views that show "a clear INFP" skips the header, leaving the reply's own row.
        fun row() = (0 until list.childCount).map(list::getChildAt).firstOrNull { it.shows(mine) && !it.shows("a clear INFP") }
        waitFor { row() != null }
        val row = row()!!
        row.requireViewById<View>(R.id.ivMore).performClick()
        // Taps the delete item in the row's popup menu, then confirms in the dialog that follows.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.common_delete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { mine !in replyTexts(fragment) } // the removal reaches the list as a comment event
        // Only the other reply remains.
        assertEquals(listOf("Agreed, his Fi is obvious."), replyTexts(fragment))
    }
}
