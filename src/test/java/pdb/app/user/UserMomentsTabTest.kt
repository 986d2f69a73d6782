package pdb.app.user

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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.app.user.databinding.FragmentUserMomentsTabBinding
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi

/** The own page's moments tab lists the seeded moment; hiding it takes it off the server. */
@RunWith(RobolectricTestRunner::class)
class UserMomentsTabTest {
    private lateinit var server: ApiServer
    /**
     * Null until the test builds the page, which is why stop uses safe calls.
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
    fun ownMomentsShownAndHiddenOnServer() {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///user/u1"))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        page = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup()
        val profile = page!!.get().supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        // Tab fragments are created only when the pager shows them, so the index is set before the
        // fragment is looked for.
        FragmentHomeUserProfileBinding.bind(profile.requireView()).userTabPager.currentItem = 2
        ShadowLooper.idleMainLooper()

        var tab: UserMomentsTabFragment? = null
        // The lambda both stores the fragment in tab and reports whether its view exists yet.
        waitFor { tab = profile.childFragmentManager.fragments.filterIsInstance<UserMomentsTabFragment>().firstOrNull(); tab?.view != null }
        val list = FragmentUserMomentsTabBinding.bind(tab!!.requireView()).b
        waitFor { list.hasText("Hello board") }

        // findViewById returns the first match, so with one seeded moment this is that moment's
        // menu button.
        list.findViewById<android.view.View>(R.id.ivFeedMore)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The menu opens as a popup window, reached through the application shadow's latest popup.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        menu.findViewById<android.view.View>(pdb.app.base.R.id.common_hide)!!.performClick()
        waitFor { !list.hasText("Hello board") }
        // result may be null, so orEmpty makes an absent list count as zero moments.
        val left = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUserMoments("u1", "") }
        assertEquals(0, left.data.result.orEmpty().size)
    }
}
