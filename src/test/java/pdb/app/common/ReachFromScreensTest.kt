/*
 * Checks that the rating sheet opens from the app settings screen and that the report rules sheet
 * opens from a user's more menu, each found by its fragment tag. route follows a link through the
 * router and builds whichever activity the router started. opened collects the activities, so stop
 * can finish them and idle the looper before it clears the user and stops the server.
 */
package pdb.app.common

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.common.rate.InAppRateSheet
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.appsetting.AppSettingActivity
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The rating and report sheets, each opened by the screen that opens it in the app. */
@RunWith(RobolectricTestRunner::class)
class ReachFromScreensTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<FragmentActivity>()

    @Before
    fun start() {
        // Sign-in is left to each test, since they use different accounts.
        server = startStandInServer()
    }

    @After
    fun stop() {
        opened.forEach { it.finish() }
        shadowOf(Looper.getMainLooper()).idle()
        UserContext.clear()
        server.stop()
    }

    /** Follows [link] through the router and builds the screen it starts. */
    private fun route(link: String): FragmentActivity {
        // Idles before routing so that earlier queued work has run, and idles again afterwards so
        // that posted navigation runs before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Router.tryRoute(link))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { opened += it }
    }

    /**
     * Depth-first search for the first TextView whose text contains text; null if there is none.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString().contains(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun rateInAppSettingsOpensTheRateSheet() {
        signInOnServer("ben@example.com", "ben-pass")
        // Built directly, not through the router.
        val activity = Robolectric.buildActivity(AppSettingActivity::class.java).setup().get().also { opened += it }
        waitFor { activity.findViewById<View>(pdb.app.user.R.id.settingRatePDB) != null }
        activity.requireViewById<View>(pdb.app.user.R.id.settingRatePDB).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("InAppRateSheet") is InAppRateSheet)
    }

    @Test
    fun reportInAUsersMoreMenuOpensTheRules() {
        signInOnServer("ada@example.com", "ada-pass")
        val activity = route("pdb:///user/u2")
        val more = activity.requireViewById<View>(pdb.app.user.R.id.ivMore)
        // Waits until the user's name appears before the menu is opened.
        waitFor { activity.window.decorView.find("Ben") != null }
        more.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The more menu is a popup window, and its content view holds the report item.
        val menu = shadowOf(app).latestPopupWindow!!.contentView
        menu.requireViewById<View>(pdb.app.base.R.id.common_report).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ReportRulesPickerSheet") is ReportRulesPickerSheet)
    }
}
