/*
 * Follows Router.toProfile to the profile detail activity and moves its outer pager to the second
 * page. It then waits for the ProfileCommunityFragment to be created and to load its feed from the
 * local ApiServer. The controller is held in a field, so stop() pauses, stops and destroys the
 * activity even when the test fails.
 */
package pdb.app.user.profile.community

import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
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
import pdb.app.startStandInServer
import pdb.app.user.profile.ProfileDetailActivity
import pdb.app.waitFor
import pdb.stub.ApiServer

/** A PDB profile's community tab lists the posts of the profile's board. */
@RunWith(RobolectricTestRunner::class)
class ProfileCommunityTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ProfileDetailActivity>? = null

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    @Test
    fun communityTabListsTheBoardsPosts() {
        ShadowLooper.idleMainLooper()
        Router.toProfile("pr1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        controller = Robolectric.buildActivity(ProfileDetailActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val root = activity.window.decorView
        waitFor { root.hasText("Frodo Baggins") }
        // Index 1 is the community tab. Its fragment is created asynchronously, so the test waits
        // for it before reading it.
        root.findViewById<ViewPager2>(pdb.app.user.R.id.profileViewPager)!!.currentItem = 1
        val detail = activity.supportFragmentManager.fragments.single()
        waitFor { detail.childFragmentManager.fragments.any { it is ProfileCommunityFragment } }
        val tab = detail.childFragmentManager.fragments.filterIsInstance<ProfileCommunityFragment>().single()
        waitFor { tab.defaultViewModel.feedsState.value.items?.isNotEmpty() == true }
        // The board's feed must hold exactly one post, p2.
        assertEquals(listOf("p2"), tab.defaultViewModel.feedsState.value.items!!.map { it.id() })
        // The post's text is awaited in the view as well, because binding can lag behind the view
        // model.
        waitFor { tab.requireView().hasText("Reading list") }
    }
}
