/*
 * Checks that Router.toBoard starts BoardDetailActivity with the board id under the "id" extra. It
 * then checks that the built activity shows board b1's name and description, and that
 * BoardDetailFragment's view model gets a share link. start() and stop() only start and stop the
 * ApiServer. No user is signed in.
 */
package pdb.app.profilebase.board

import pdb.app.waitFor
import pdb.app.hasText
import pdb.app.startStandInServer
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
import pdb.stub.ApiServer

/** The board page opened by its route ("/board/detail") shows the seeded board of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BoardDetailTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun routeOpensTheSeededBoard() {
        // Runs any queued main-looper tasks before routing.
        ShadowLooper.idleMainLooper()
        Router.toBoard("b1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BoardDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("b1", intent.getStringExtra("id"))

        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // The board text loads asynchronously, so the checks wait for its name first.
        waitFor { root.hasText("General") }
        assertTrue(root.hasText("General"))
        assertTrue(root.hasText("Talk about anything."))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BoardDetailFragment>().single()
        // The share link is read from the view model rather than the screen, so it gets a wait of
        // its own.
        waitFor { fragment.defaultViewModel.shareLink != null }
        // The link is the site address followed by "/board/" and the board id.
        assertEquals("https://pdb.example/board/b1", fragment.defaultViewModel.shareLink)
    }
}
