package pdb.app.user

import androidx.core.view.isVisible
import java.time.Duration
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
import org.robolectric.shadows.ShadowSystemClock
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.stub.ApiServer

/** A user's page opened by its link: the server's user shows; another user's page follows and unfollows. */
@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {
    private lateinit var server: ApiServer
    private var page: org.robolectric.android.controller.ActivityController<UserProfileActivity>? = null

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        // The page's blur views must not outlive the test (the app's activity list would keep them).
        page?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun open(link: String): UserProfileActivity {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute(link))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup()
        return page!!.get()
    }

    private fun serverFollowStatus(userId: String): String? {
        val model = HomeUserProfileViewModel()
        model.loadUser(userId)
        waitFor { model.userState().value.dataOrNull() != null }
        return model.userState().value.dataOrNull()!!.followStatus()
    }

    @Test
    fun otherUsersPageShowsThemAndFollowIsStored() {
        val activity = open("pdb:///user/u2")
        val root = activity.window.decorView
        waitFor { root.hasText("Here for the debates.") }
        assertTrue(root.hasText("Here for the debates."))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        val binding = FragmentHomeUserProfileBinding.bind(fragment.requireView())
        assertTrue(binding.hiAndFollow.isVisible)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the button's click throttle
        binding.followView.performClick()
        waitFor { serverFollowStatus("u2") == "follower" }
        assertEquals("follower", serverFollowStatus("u2"))
    }

    @Test
    fun ownPageHasNoFollowButton() {
        val activity = open("pdb:///user/u1")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        waitFor { fragment.viewModel.userState().value.dataOrNull() != null }
        val binding = FragmentHomeUserProfileBinding.bind(fragment.requireView())
        assertFalse(binding.hiAndFollow.isVisible)
        assertTrue(binding.ivSetting.isVisible && !binding.ivMore.isVisible)
    }
}
