/*
 * Signs in by email from the launcher the way a user would: two taps lead to the email form, a
 * wrong password must show the server's message and leave no user signed in, and the right one
 * must sign in and move on to the home screen. Both attempts use the same form, so the second also
 * checks that sign-in works after an error.
 */
package pdb.app.login

import pdb.app.waitFor
import pdb.app.hasText
import pdb.app.startStandInServer
import android.view.View
import android.widget.EditText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.stub.ApiServer

/** Email sign-in from the launcher: welcome, more options, email screen, the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun wrongPasswordShowsTheServerErrorAndTheRightOneSignsIn() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        activity.requireViewById<View>(R.id.loginMore).performClick()
        activity.requireViewById<View>(R.id.loginWithEmail).performClick()
        // The email screen is shown through the main looper, so queued work runs before the fields
        // are looked up.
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
        // generateSequence stops at the first null, so last() yields the most recently started
        // activity; it throws if none was started.
        val next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        assertEquals(pdb.app.HomeActivity::class.java.name, next.component!!.className)
    }
}
