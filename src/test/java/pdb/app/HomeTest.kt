package pdb.app

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import mbti.test.mental.health.personality.R
import pdb.app.base.wigets.BadgeView
import pdb.app.common.UserContext
import pdb.app.community.HomeCommunityTab
import pdb.app.login.LauncherActivity
import pdb.app.onboarding.OnboardingActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.search.home.HomeTrendingSearchFragment
import pdb.app.user.UserProfileActivity
import pdb.app.user.UserProfileFragment
import pdb.stub.ApiServer
import unnamed.RouteNavigator

/** Home against the stand-in server: the start, the tabs, the unread badge, links, onboarding. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of every activity built through open, so that stop can destroy each
     * one.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * With a null intent, Robolectric builds the activity with a default intent for the type.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    @Before
    fun start() {
        server = startStandInServer()
        RouteNavigator.init(app)
        // as on a device: unbinding (Play Billing's, which finds no store here) reports no disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        // The onboarding state is held on OnBoarding itself rather than per activity, so it is
        // reset here. Without the reset, a user marked finished in one test would skip onboarding
        // in another.
        OnBoarding.finishedUserIds().clear()
        OnBoarding.setActive(false)
        OnBoarding.setShown(false)
    }

    @After
    fun stop() {
        // destroyed, so that no later night-mode change recreates them without a user
        opened.forEach { it.destroy() }
        UserContext.clear()
        server.stop()
    }

    /** Home as the signed-in start opens it: the launcher sends the user on through the router. */
    private fun startHome(): HomeActivity {
        open(LauncherActivity::class.java)
        // shadowOf(app) records activities started from the application context, and
        // nextStartedActivity takes the intent off that record.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        return open(HomeActivity::class.java, started)
    }

    /** The tab fragment on screen. */
    private fun HomeActivity.tab() = supportFragmentManager.fragments
        .single { !it.isHidden && (it is HomeTrendingSearchFragment || it is HomeCommunityTab || it is UserProfileFragment) }

    @Test
    fun signedInStartShowsItsTabsWhichSwitchAndTheUnreadBadge() {
        signInOnServer("ada@example.com", "ada-pass")
        val home = startHome()
        val bar = home.binding.homeBottomNavView
        assertEquals(4, bar.iconViews.size) // community, story feed (TabSelector code 200), discovery, own profile
        assertTrue(home.tab() is HomeTrendingSearchFragment)

        bar.findViewById<View>(R.id.tabHomeCommunity)!!.performClick()
        assertTrue(home.tab() is HomeCommunityTab)
        bar.findViewById<View>(R.id.tabHomeUser)!!.performClick()
        assertTrue(home.tab() is UserProfileFragment)

        // the seed has 2 chats and 3 notifications unread for ada
        waitFor { bar.hasText("5") }
        // The badge is the only BadgeView among the bar's direct children, and its start is
        // constrained to the end of the community tab.
        val badge = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<BadgeView>().single()
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals(R.id.tabHomeCommunity, (badge.layoutParams as ConstraintLayout.LayoutParams).startToEnd)

        // back once asks to press again, twice exits (the clock past the first two seconds since boot)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The first back press only shows the confirm toast. The second, with no looper time
        // passing in between, finishes the activity.
        home.onBackPressed()
        assertEquals(home.getString(R.string.back_press_exit_confirm), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun deeplinkUrlOpensItsScreen() {
        signInOnServer("ada@example.com", "ada-pass")
        // The link travels as a parsed Uri extra under deeplinkUrl, the key LauncherTest expects
        // the launcher to set. Home routes it at once to the profile for the id in the path, u2.
        val intent = Intent(app, HomeActivity::class.java).putExtra("deeplinkUrl", Uri.parse("pdb:///user/u2"))
        open(HomeActivity::class.java, intent)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, started.component!!.className)
        assertEquals("u2", started.getStringExtra("id"))
    }

    @Test
    fun tabIdOfTheRouterSelectsItsTab() {
        signInOnServer("ada@example.com", "ada-pass")
        // Starts home from the application context with tab id 100, which is expected to select
        // the profile tab once the looper runs.
        pdb.app.base.router.Router.toHome(100)
        val home = open(HomeActivity::class.java, shadowOf(app).nextStartedActivity)
        waitFor { home.tab() is UserProfileFragment }
        assertTrue(home.tab() is UserProfileFragment)
    }

    @Test
    fun accountWithOnboardingDueIsLedIntoOnboarding() {
        // dana's seed account has onboarding due. Once OnBoarding reports it in progress, home
        // itself has started OnboardingActivity and stays open beneath it.
        signInOnServer("dana@example.com", "dana-pass")
        val home = startHome()
        waitFor { OnBoarding.isInProgress() }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, started.component!!.className)
        assertFalse(home.isFinishing)
    }
}
