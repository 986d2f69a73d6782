package pdb.app.user.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.login.LauncherActivity
import pdb.app.repo.auth.AuthApi
import pdb.app.repo.auth.EmailLoginBody
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.appsetting.AppSettingActivity
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore

/**
 * Manage account: the signed-in email; delete account after two confirms signs out, and signing
 * in again offers reactivation, which cancels the deletion on the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ManageAccountTest {
    /**
     * Set in start() and stopped in stop(), so each test method runs against its own server.
     */
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("dana@example.com", "dana-pass")
    }

    @After
    fun stop() {
        // UserContext is read statically, so its sign-in state would otherwise carry over into the
        // next test in the same process.
        UserContext.clear()
        server.stop()
    }

    /**
     * Throws when no dialog has been shown yet, because the cast to AlertDialog does not accept
     * null; callers only use it after an action that opens a dialog.
     */
    private fun button(which: Int): Button = (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which)

    /** Taps a button of the dialog in front; the dialog handles the tap on the main looper. */
    private fun tap(which: Int) {
        button(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun deletingSignsOutAndSigningInAgainReactivates() {
        val settings = Robolectric.buildActivity(AppSettingActivity::class.java).setup()
        // The account page opens inside the same activity, which is why its views are searched for
        // in the settings window's decor view below.
        settings.get().findViewById<View>(R.id.setting_manage_account)!!.performClick()
        val root = settings.get().window.decorView
        // The email comes from the server, so the assertion only runs once the text has appeared.
        waitFor { root.hasText("dana@example.com") }
        assertTrue(root.hasText("dana@example.com"))
        val delete = settings.get().findViewById<View>(R.id.tvDeleteAccount)!!
        delete.performClick()
        // The negative button dismisses the first confirmation; the session must survive it.
        tap(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(UserContext.isLoggedIn())
        delete.performClick()
        tap(DialogInterface.BUTTON_POSITIVE)
        // The second positive tap goes to the second confirmation, which getLatestDialog now
        // returns instead of the first.
        tap(DialogInterface.BUTTON_POSITIVE)
        waitFor { !UserContext.isLoggedIn() }
        assertFalse(UserContext.isLoggedIn())
        // Robolectric hands out started activities oldest first and gives null when none are left,
        // so last() is the most recently started one; it throws if nothing was started.
        val next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        settings.destroy()

        val login = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val activity = login.get()
        activity.requireViewById<View>(pdb.app.login.R.id.loginMore).performClick()
        activity.requireViewById<View>(pdb.app.login.R.id.loginWithEmail).performClick()
        // Idling lets the email form appear before its fields are looked up.
        ShadowLooper.idleMainLooper()
        activity.requireViewById<EditText>(pdb.app.login.R.id.etEmail).setText("dana@example.com")
        activity.requireViewById<EditText>(pdb.app.login.R.id.etPassword).setText("dana-pass")
        activity.requireViewById<View>(pdb.app.login.R.id.btnLogin).performClick()
        // The nullable cast lets the condition read false until a dialog is showing, instead of
        // throwing.
        waitFor { (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        // Sign-in is held back while the reactivation choice is open.
        assertFalse(UserContext.isLoggedIn())
        assertEquals("Reactivate", button(DialogInterface.BUTTON_POSITIVE).text.toString())
        tap(DialogInterface.BUTTON_POSITIVE)
        waitFor { UserContext.isLoggedIn() }
        assertEquals("u4", UserContext.currentUserId())
        // A second login made directly through Retrofit, outside the UI, reads the account as the
        // server now stores it.
        val again = runBlocking {
            TokenStore.retrofit().create(AuthApi::class.java).loginWithEmail(EmailLoginBody("dana@example.com", "dana-pass"))
        }
        // 0 means the pending deletion was cancelled.
        assertEquals(0L, again.data!!.user.deleteAt)
        login.destroy()
    }
}
