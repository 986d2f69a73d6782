/*
 * Exercises the settings activity against the local ApiServer after signing in as ben. open()
 * builds the activity and waits until the logout row can be found. Tests then click rows or
 * controls and check the result in UserContext, LocalPrefs, AppCompatDelegate, the next started
 * intent or the user info. find() walks a row's view tree to reach the TabView or Switcher inside
 * it.
 */
package pdb.app.user.setting

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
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
import pdb.app.base.wigets.Switcher
import pdb.app.base.wigets.TabView
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.login.LauncherActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.appsetting.AppSettingActivity
import pdb.app.user.pdbpage.ManagerPDBPageActivity
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.LocalPrefs

/**
 * The settings screen: logging out returns to the launcher; the appearance chosen is stored and
 * applied; the PDB page shows its introduction; the AI replies and chat translation switches are
 * stored and read back after signing in again.
 */
@RunWith(RobolectricTestRunner::class)
class AppSettingTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ben@example.com", "ben-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun open() = Robolectric.buildActivity(AppSettingActivity::class.java).setup().get()
        .also { waitFor { it.findViewById<View>(R.id.tvLogout) != null } }

    @Test
    fun logoutReturnsToLogin() {
        val activity = open()
        // Logging out asks for confirmation. Clicking the positive button of the latest
        // AlertDialog confirms it.
        activity.findViewById<View>(R.id.tvLogout)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout completes asynchronously, so the wait comes before the session check and before
        // reading the launcher intent.
        waitFor { !UserContext.isLoggedIn() }
        assertFalse(UserContext.isLoggedIn())
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun darkModeIsStoredAndShownAgain() {
        val tabs = open().findViewById<View>(R.id.setting_appearance)!!.find(TabView::class.java)
        // In the appearance TabView, child 2 must store MODE_NIGHT_YES under "dark_mode" and apply
        // it as the default night mode. Child 1 must then store MODE_NIGHT_NO. The -1 default
        // makes a missing value fail the comparison.
        tabs.getChildAt(2).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, LocalPrefs.instance().getInt("dark_mode", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        tabs.getChildAt(1).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, LocalPrefs.instance().getInt("dark_mode", -1))
    }

    @Test
    fun pdbPageShowsItsIntroduction() {
        open().findViewById<View>(R.id.settingPDBPage)!!.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ManagerPDBPageActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(ManagerPDBPageActivity::class.java, next).setup()
        val root = page.get().window.decorView
        waitFor { root.hasText("Your PDB page") }
        assertTrue(root.hasText("Your PDB page"))
        // Destroyed here because stop() only stops the server.
        page.destroy()
    }

    @Test
    fun aiRepliesAndChatTranslationSwitchesAreReadBackAfterSigningInAgain() {
        // Signs in as cleo, replacing ben's session from setup.
        signInOnServer("cleo@example.com", "cleo-pass")
        var settings = open()
        // Two rounds: first every switch is clicked on, then off again. Each round finishes the
        // screen, signs in anew and reopens it, so the states are read back in a fresh activity,
        // not the old one.
        for (on in listOf(true, false)) {
            settings.switchers().forEach { it.performClick() }
            // Waits until the user info shows both settings at the expected value before leaving
            // the screen.
            waitFor { UserContext.current().userInfo().value!!.let { it.enableAIReply == on && it.chatTranslationEnabled == on } }
            settings.finish()
            signInOnServer("cleo@example.com", "cleo-pass")
            settings = open()
            waitFor { settings.switchers().all { it.isChecked == on } }
            assertEquals(listOf(on, on), settings.switchers().map { it.isChecked })
        }
    }

    /**
     * Returns the switches in a fixed order, AI replies first, so the list can be compared with
     * listOf(on, on).
     */
    private fun AppSettingActivity.switchers(): List<Switcher> =
        listOf(R.id.settingAIReplies, R.id.settingChatTranslate).map { findViewById<View>(it)!!.find(Switcher::class.java) }

    /** The first view of [type] in this one. */
    private fun <T : View> View.find(type: Class<T>): T = when {
        type.isInstance(this) -> type.cast(this)!!
        // Searches children depth-first. A subtree without a match throws, runCatching turns that
        // into null and the search moves on. firstNotNullOf throws if no child matches.
        this is android.view.ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).find(type) }.getOrNull() }
        else -> error("no ${type.simpleName}")
    }
}
