package pdb.app.login

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.stub.ApiServer
import unnamed.TokenStore

/** Email sign-in from the launcher: welcome, more options, email screen, the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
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
        UserContext.clear()
        server.stop()
    }

    /** Runs the main looper until [done] or about five seconds have passed (the call runs on IO). */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    @Test
    fun wrongPasswordShowsTheServerErrorAndTheRightOneSignsIn() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        activity.requireViewById<View>(R.id.loginMore).performClick()
        activity.requireViewById<View>(R.id.loginWithEmail).performClick()
        ShadowLooper.idleMainLooper()
        val email = activity.requireViewById<EditText>(R.id.etEmail)
        val password = activity.requireViewById<EditText>(R.id.etPassword)

        email.setText("ada@example.com")
        password.setText("nope")
        activity.requireViewById<View>(R.id.btnLogin).performClick()
        waitFor { activity.window.decorView.hasText("Wrong email or password") }
        assertTrue(activity.window.decorView.hasText("Wrong email or password"))
        assertFalse(UserContext.isLoggedIn())

        password.setText("ada-pass")
        activity.requireViewById<View>(R.id.btnLogin).performClick()
        waitFor { activity.isFinishing }
        assertEquals("u1", UserContext.currentUserId())
        assertTrue(activity.isFinishing)
    }
}
