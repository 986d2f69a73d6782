package pdb.app.profilebase.board

import android.view.View
import android.view.ViewGroup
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
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The board page opened by its route ("/board/detail") shows the seeded board of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class BoardDetailTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("${app.packageName}_preferences", 0).edit()
            .putString(TokenStore.KEY_API_DOMAIN, server.baseUrl()).commit()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun routeOpensTheSeededBoard() {
        ShadowLooper.idleMainLooper()
        Router.toBoard("b1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BoardDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("b1", intent.getStringExtra("id"))

        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor { root.hasText("General") }
        assertTrue(root.hasText("General"))
        assertTrue(root.hasText("Talk about anything."))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BoardDetailFragment>().single()
        waitFor { fragment.defaultViewModel.shareLink != null }
        assertEquals("https://pdb.example/board/b1", fragment.defaultViewModel.shareLink)
    }
}
