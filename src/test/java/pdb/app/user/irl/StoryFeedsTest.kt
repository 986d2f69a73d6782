/*
 * Drives home's story tab against the local ApiServer. openFeed routes home, builds HomeActivity
 * from the captured intent, waits for the StoryFeedsFragment to become visible and returns its
 * outer ViewPager2. That pager has one page per user plus an end card, and each page holds an
 * inner pager of that user's stories. Tests press controls on the shown page and check the effect
 * on the server through StoryApi or IRLApi, in shared IRLTrack state, or in the next started
 * intent. Every activity built goes into opened, so stop() destroys them all.
 */
package pdb.app.user.irl

import android.view.MotionEvent
import android.view.View
import java.util.concurrent.TimeUnit
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.runBlocking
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
import pdb.app.HomeActivity
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLTrack
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.irl.feed.StoryFeedsFragment
import pdb.app.user.irl.preference.IRLFeedPreferenceActivity
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.IRLApi
import unnamed.StoryApi
import unnamed.TokenStore
import unnamed.RouteNavigator

/**
 * The story feed, home's story tab (Router.toHome(200), where a story made in onboarding leads):
 * other users' stories; react, mute, the user, their personality and the feed preferences; a
 * filter changed there loads the feed again.
 */
@RunWith(RobolectricTestRunner::class)
class StoryFeedsTest {
    private lateinit var server: ApiServer
    /**
     * A getter that returns the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Collects, in order, every controller that open() builds, for teardown in stop().
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * Adds the controller to opened before setup(), so an activity whose setup throws is still
     * destroyed.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    @Before
    fun start() {
        server = startStandInServer()
        // Initialised with the application before sign-in and before any routing the tests do.
        RouteNavigator.init(app)
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        // destroyed, so that a later night-mode change recreates none of them
        opened.forEach { it.destroy() }
        UserContext.clear()
        server.stop()
    }

    private fun openFeed(): ViewPager2 {
        Router.toHome(200)
        val home = open(HomeActivity::class.java, shadowOf(app).nextStartedActivity)
        waitFor { home.supportFragmentManager.fragments.any { it is StoryFeedsFragment && it.isVisible } }
        val feed = home.supportFragmentManager.fragments.filterIsInstance<StoryFeedsFragment>().single()
        return feed.requireView().requireViewById<ViewPager2>(R.id.feedsPager)
    }

    private fun ViewPager2.count() = adapter!!.itemCount

    /**
     * Returns the first view in the pager's tree with that id. The tests assume it belongs to the
     * page in view.
     */
    private fun ViewPager2.page(id: Int): View = requireViewById<View>(id)

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun otherUsersStoriesWithReactMuteUserPersonalityAndPreferences() {
        val pager = openFeed()
        waitFor { pager.count() == 3 }
        assertEquals(3, pager.count()) // ben, cleo and the end card
        assertEquals(2, pager.page(R.id.profilePager).let { it as ViewPager2 }.adapter!!.itemCount) // ben's stories

        pager.page(R.id.ivReaction).performClick()
        // The reaction is sent asynchronously, so the server is polled until u2's preview reports
        // voted.
        waitFor { runBlocking { TokenStore.retrofit().create(StoryApi::class.java).fetchPreview("u2") }.data.profile.voted == true }
        assertEquals(true, runBlocking { TokenStore.retrofit().create(StoryApi::class.java).fetchPreview("u2") }.data.profile.voted)

        pager.page(R.id.ivVolumeMute).performClick()
        assertEquals(true, IRLTrack.volumeMuted.value)
        // IRLTrack.volumeMuted is shared state, so it is reset here to keep later tests from
        // starting muted.
        IRLTrack.setVolumeMuted(false)

        pager.page(R.id.userClickSpace).performClick()
        // Each click starts one activity. nextStarted() takes that intent, and its "id" extra
        // names what was opened.
        assertEquals("u2", nextStarted().getStringExtra("id"))
        pager.page(R.id.mbtiBlur).performClick()
        assertEquals("pl2", nextStarted().getStringExtra("id"))
        pager.page(R.id.ivOptions).performClick()
        assertEquals(IRLFeedPreferenceActivity::class.java.name, nextStarted().component!!.className)
    }

    /**
     * Sends a down event and, 50 ms later, an up event at the same x and at y 100. The player's
     * touch view sees this as one tap at that horizontal position.
     */
    private fun tap(view: View, x: Float) {
        val at = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, 100f, 0))
    }

    @Test
    fun tapsMoveBetweenAUsersStoriesAndADoubleTapReacts() {
        val pager = openFeed()
        waitFor { pager.count() == 3 }
        val stories = pager.page(R.id.profilePager) as ViewPager2
        val touch = pager.page(R.id.playerTouchEventView)
        // A tap at 80% of the width must move to the next story, and one at 10% back again. The
        // 400 ms idles let pending tap handling run before each check.
        tap(touch, touch.width * 0.8f)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(1, stories.currentItem) // ben's second story
        tap(touch, touch.width * 0.1f)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(0, stories.currentItem)

        // Two taps in the middle, 100 ms apart, form a double tap. It must react to u2's story,
        // which the server shows as voted.
        tap(touch, touch.width * 0.5f)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        tap(touch, touch.width * 0.5f)
        val api = TokenStore.retrofit().create(StoryApi::class.java)
        waitFor { runBlocking { api.fetchPreview("u2") }.data.profile.voted == true }
        assertEquals(true, runBlocking { api.fetchPreview("u2") }.data.profile.voted)
    }

    @Test
    fun filterChangedInPreferencesChangesWhatTheFeedLoads() {
        val pager = openFeed()
        waitFor { pager.count() == 3 }
        // Built while the home activity and its feed stay alive. The filter is then changed
        // through the preference view model, without clicking any view.
        val prefs = open(IRLFeedPreferenceActivity::class.java)
        androidx.lifecycle.ViewModelProvider(prefs)[pdb.app.user.irl.preference.IRLFeedPreferenceViewModel::class.java]
            .selectFilterOption("gender", pdb.app.repo.irl.Option("Men", "male"))
        // After the male filter is saved, the feed must reload to fewer pages, and the server must
        // report "male" for gender.
        waitFor { pager.count() == 2 }
        assertEquals(2, pager.count()) // ben only, then the end card
        assertEquals("male", runBlocking { TokenStore.retrofit().create(IRLApi::class.java).getFilters() }.data.result!!.first { it.id == "gender" }.selected)
    }
}
