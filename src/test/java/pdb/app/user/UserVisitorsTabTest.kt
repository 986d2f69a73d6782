/*
 * Opens u1's own page through its link and waits until the stats view lists the visitor stat. It
 * then calls the stats click callback with that stat, which adds UserVisitStatusListFragment to
 * the activity. The seeded visit count appears in the list while the visit label and the mask view
 * are visible, but the visitor's name is not found as text; this is how the test sees the list as
 * blurred for a user without premium. page holds the controller so stop can tear the activity
 * down.
 */
package pdb.app.user

import androidx.core.view.isVisible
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
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.app.user.databinding.FragmentUserVisitStatusListBinding
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The own page's visitor stat opens the visitors list; a non-premium user sees it blurred. */
@RunWith(RobolectricTestRunner::class)
class UserVisitorsTabTest {
    private lateinit var server: ApiServer
    /**
     * Null until the test builds the page, so stop uses safe calls.
     */
    private var page: ActivityController<UserProfileActivity>? = null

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

    @Test
    fun visitorsLoadBlurredForNonPremium() {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///user/u1"))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        page = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup()
        val activity = page!!.get()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        val stats = FragmentHomeUserProfileBinding.bind(profile.requireView()).userStats
        // The stats fill in only after the user loads, so the visitor stat is waited for before
        // its callback is called.
        waitFor { stats.state.stats().any { it.id == R.id.userStatVisitor } }
        stats.onStatClick!!.invoke(stats.state.stats().first { it.id == R.id.userStatVisitor })
        ShadowLooper.idleMainLooper()

        // The visitors list is added to the activity's own fragment manager, not to the profile
        // fragment's child manager.
        val visitors = activity.supportFragmentManager.fragments.filterIsInstance<UserVisitStatusListFragment>().single()
        val binding = FragmentUserVisitStatusListBinding.bind(visitors.requireView())
        waitFor { binding.rvVisitList.hasText("Visited 3 times") }
        assertTrue(binding.tvVisit.isVisible && binding.bgVisitMask.isVisible)
        // The row shows the visit count but not the visitor's name.
        assertEquals(false, binding.rvVisitList.hasText("Ben"))
    }
}
