/*
 * Opens two user pages the way the app does: a Router call runs, then whichever activity it
 * started is built, and the test waits for content from the local ApiServer. open() stores the
 * last controller in page, so stop() can tear it down. The database test digs through the host
 * fragment to its ProfilePager's adapter items. The community test only searches the window's
 * text.
 */
package pdb.app.user.database

import android.app.Activity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.repo.profile.ProfileItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.activity.MyCommunityInfoActivity
import pdb.app.waitFor
import pdb.stub.ApiServer

/** "/user/database" lists the user's seeded profiles and profile lists; "/user/community" their joined boards. */
@RunWith(RobolectricTestRunner::class)
class UserDatabaseAndCommunitiesTest {
    private lateinit var server: ApiServer
    /**
     * Null when a test fails before open() builds an activity. The safe calls in stop() then skip
     * the teardown.
     */
    private var page: ActivityController<*>? = null

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        page?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun <A : Activity> open(type: Class<A>, route: () -> Unit): A {
        // Runs pending main-thread work before and after routing, so a start the route posts
        // instead of performing directly is recorded before the intent is read.
        ShadowLooper.idleMainLooper()
        route()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Fails at once if the route leads to a different screen than the caller expects.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { page = it }.get()
    }

    @Test
    fun databaseListsSeededProfiles() {
        val activity = open(UserDatabaseInfoActivity::class.java) {
            Router.toUserDatabase(BasicCoverNameInfo("u1", "Ada", null))
        }
        val host = activity.supportFragmentManager.fragments.filterIsInstance<UserDatabaseInfoFragment>().single()
        // Null until the pager fragment and its adapter exist, so the wait below treats "not
        // created yet" and "not loaded yet" alike. Each item is cast to ProfileItem.
        fun names() = host.childFragmentManager.fragments.filterIsInstance<UserDatabaseInfoFragment.ProfilePager>()
            .firstOrNull()?.adapter?.items?.map { (it as ProfileItem).title() }
        waitFor { names()?.size == 2 }
        assertEquals(listOf("Frodo Baggins", "Ellen Ripley"), names())
        // The window must also show the total for the two seeded profiles listed above.
        assertTrue(activity.window.decorView.hasText("2 total"))
    }

    @Test
    fun communitiesListJoinedBoards() {
        val activity = open(MyCommunityInfoActivity::class.java) {
            Router.toUserCommunity(BasicCoverNameInfo("u2", "Ben", null))
        }
        val root = activity.window.decorView
        waitFor { root.hasText("General") }
        assertTrue(root.hasText("General") && root.hasText("2 total"))
    }
}
