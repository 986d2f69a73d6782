package pdb.app.profilebase.board

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import pdb.app.hasText
import pdb.app.profilebase.FeedViewHolder
import pdb.app.profilebase.R
import pdb.app.profilebase.post.CreatePostActivity
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import pdb.app.base.R as BaseR

/** The board page opened by its link: its posts, share, and a post made from its New post. */
@RunWith(RobolectricTestRunner::class)
class BoardPostsTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ben@example.com", "ben-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun linkShowsTheBoardPostsSharesAndANewPostHeadsThem() {
        ShadowLooper.idleMainLooper()
        // The assertion requires the link to be accepted before the started intent is read.
        assertTrue(Router.tryRoute("pdb:///topic/b2"))
        ShadowLooper.idleMainLooper()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(BoardDetailActivity::class.java, app.nextStartedActivity).setup()
        val activity = screen.get()
        val list = activity.requireViewById<RecyclerView>(R.id.rvBoardPosts)
        // Returns the title in row 0, or null when that row is not yet bound or is not a
        // FeedViewHolder, so the waits can poll it.
        fun firstTitle() = (list.findViewHolderForAdapterPosition(0) as? FeedViewHolder)?.binding?.tvFeedTitle?.text?.toString()
        val newPost = activity.requireViewById<View>(R.id.tvNewPost)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BoardDetailFragment>().single()
        // All three are filled in asynchronously, so one wait covers them before any assertion.
        waitFor { firstTitle() == "Reading list" && newPost.isShown && fragment.defaultViewModel.shareLink != null }
        assertEquals("Reading list", firstTitle())
        assertTrue(newPost.isShown)

        activity.requireViewById<View>(R.id.tvShareBoard).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ShareToSheet") as ShareToSheet
        // The sheet receives its URL in its arguments under "shareUrl".
        assertEquals("https://pdb.example/board/b2", sheet.requireArguments().getString("shareUrl"))
        // The sheet is dismissed so it no longer covers the board before New post is tapped.
        sheet.dismiss()

        newPost.performClick()
        ShadowLooper.idleMainLooper()
        // Pausing the board matches it moving behind the form. The later resume() is what the test
        // expects to refresh the list.
        screen.pause()
        val create = Robolectric.buildActivity(CreatePostActivity::class.java, app.nextStartedActivity).setup()
        val form = create.get()
        // The form shows the board's name, "Books", so the board carried over through the intent.
        assertTrue(form.window.decorView.hasText("Books"))
        form.requireViewById<EditText>(R.id.etPostTitle).setText("My pick")
        form.requireViewById<EditText>(R.id.etPostContent).setText("Piranesi.")
        form.requireViewById<View>(BaseR.id.appTopBarConfirm).performClick()
        // The form finishing is taken as the post being accepted.
        waitFor { form.isFinishing }
        // The form is destroyed before the board resumes, keeping the lifecycle order the platform
        // would follow.
        create.destroy()
        screen.resume()
        // The new post, "My pick", must now head the list ahead of "Reading list".
        waitFor { firstTitle() == "My pick" }
        assertEquals("My pick", firstTitle())
        // Destroyed so the activity does not outlive the stopped server.
        screen.destroy()
    }
}
