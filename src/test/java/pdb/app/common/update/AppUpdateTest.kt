package pdb.app.common.update

import pdb.app.signInOnServer
import pdb.app.startStandInServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pdb.app.LoadAppUpdateConfig
import pdb.app.common.UserContext
import pdb.app.common.updateUserConfigs
import pdb.app.login.LauncherActivity
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi

/** The update prompt from the server's appUpdateConfig, as the signed-in user's configs carry it. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AppUpdateTest {
    private lateinit var server: ApiServer
    /**
     * Robolectric's application, used for the package manager, resource lookups and the version
     * override.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = runBlocking {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
        val configs = TokenStore.retrofit().create(UserApi::class.java).getConfigs("u1").data!!
        UserContext.current().updateUserConfigs(configs)
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    private fun installedVersion(code: Int) {
        // Rewrites the versionCode that Robolectric reports for this package, so the check
        // compares the server config against the chosen number.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = code
    }

    /** Runs the app's config check on [activity] until it settles; the sheet shown, if any. */
    private fun check(activity: FragmentActivity): DialogFragment? {
        // The config check runs in a main-thread scope. That scope is cancelled after polling, so
        // a pending call cannot show a sheet later in the test.
        val scope = MainScope()
        scope.launch { LoadAppUpdateConfig()() }
        var sheet: DialogFragment? = null
        // Tries up to 50 times, idling the main looper each time and sleeping 20 ms after a lookup
        // that finds nothing. The sheet variable keeps the result of the last lookup.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            sheet = activity.supportFragmentManager.findFragmentByTag("AppUpdateSheet") as? DialogFragment
            if (sheet != null) return@repeat
            Thread.sleep(20)
        }
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    /**
     * Looks up view ids by name at run time through getIdentifier. The !! throws if the sheet has
     * no such view.
     */
    private fun text(sheet: DialogFragment, id: String): TextView =
        sheet.requireView().findViewById<TextView>(app.resources.getIdentifier(id, "id", app.packageName))!!

    @Test
    fun a_optionalUpdateOffersNotNowAndIsThrottled() {
        // Version 757 gets no sheet under the seeded config; 720 below gets an optional one.
        installedVersion(757)
        assertNull(check(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()))

        installedVersion(720)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val sheet = check(activity)!!
        assertTrue(sheet.isCancelable)
        assertEquals("A new version is out", text(sheet, "tvTitle").text.toString())
        assertEquals("Faster search and fixes.", text(sheet, "tvChangeLog").text.toString())
        // "Not now" dismisses the sheet, and that showing then counts toward the one-day limit
        // checked below.
        text(sheet, "tvNotNow").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("AppUpdateSheet"))

        // Shown a moment ago: within minDisplayInterval (a day) it is not offered again.
        assertNull(check(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()))
    }

    @Test
    fun b_forcedUpdateCannotBeDismissedAndBlocksLaterScreens() {
        // Version 650 gets a forced update: not cancelable, with "Not now" hidden and a fixed
        // notice placed before the change log.
        installedVersion(650)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val sheet = check(activity)!!
        assertFalse(sheet.isCancelable)
        assertEquals(View.GONE, text(sheet, "tvNotNow").visibility)
        assertEquals(
            "This version is no longer supported.\n\nFaster search and fixes.",
            text(sheet, "tvChangeLog").text.toString()
        )
        text(sheet, "tvEnter").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.startsWith("https://play.google.com/store/apps/details"))
        // Opening the store page leaves the forced sheet in place.
        assertTrue(sheet.isAdded)

        // Any screen opened later shows it again (App's activity callbacks call AppUpdateChecker.check).
        val next = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // A single idle lets the new activity's lifecycle callbacks add the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.supportFragmentManager.findFragmentByTag("AppUpdateSheet") is AppUpdateSheet)
    }
}
