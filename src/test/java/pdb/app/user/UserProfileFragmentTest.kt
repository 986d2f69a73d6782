package pdb.app.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.im.birth.BirthConfirmActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.app.user.follow.UserFollowListActivity
import pdb.app.profilebase.UsersAdapter
import pdb.app.base.wigets.UserFollowStateView
import androidx.recyclerview.widget.ConcatAdapter
import pdb.app.user.setting.CropUploadFragment
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState

/**
 * A user's page opened by its link: the server's user shows (an unknown user: the error state);
 * another user's page follows and unfollows (the friends list follows), blocks and unblocks from
 * its menu; the own page opens the friends list and changes its avatar.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Controllers of all activities built by started, in build order.
     */
    private val pages = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        // The page's blur views must not outlive the test (the app's activity list would keep them).
        pages.reversed().forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * Idles the main looper so pending starts are recorded, then takes the next started intent and
     * asserts it targets cls. It then builds the activity through its full start-up and records
     * its controller for teardown.
     */
    private fun <T : Activity> started(cls: Class<T>): T {
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { pages += it }.get()
    }

    /**
     * With loaded set to false, open does not wait for the user's data, which the unknown-user
     * case needs because that page ends in its error state.
     */
    private fun open(link: String, loaded: Boolean = true): Pair<UserProfileFragment, FragmentHomeUserProfileBinding> {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute(link))
        val fragment = started(UserProfileActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<UserProfileFragment>().single()
        if (loaded) waitFor { fragment.viewModel.userState().value.dataOrNull() != null }
        return fragment to FragmentHomeUserProfileBinding.bind(fragment.requireView())
    }

    /**
     * A new view model loads the user from the server, so the status read here does not come from
     * the open page's model.
     */
    private fun serverFollowStatus(userId: String): String? {
        val model = HomeUserProfileViewModel()
        model.loadUser(userId)
        waitFor { model.userState().value.dataOrNull() != null }
        return model.userState().value.dataOrNull()!!.followStatus()
    }

    /**
     * Routes to u1's follow list and reports whether u2's name shows in it. Each call builds one
     * more activity, which stop later destroys.
     */
    private fun friendsListHasBen(): Boolean {
        Router.toUserFollowList("u1", "Ada", null)
        val root = started(UserFollowListActivity::class.java).window.decorView
        waitFor { root.hasText("Ben") }
        return root.hasText("Ben")
    }

    @Test
    fun otherUsersPageShowsThemAndFollowIsStored() {
        val (fragment, binding) = open("pdb:///user/u2")
        waitFor { fragment.requireView().hasText("Here for the debates.") }
        assertTrue(binding.hiAndFollow.isVisible)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the button's click throttle
        binding.followView.performClick()
        // From the seeded status, the first click leaves the status at follower, and the friends
        // list no longer contains the user.
        waitFor { serverFollowStatus("u2") == "follower" }
        assertEquals("follower", serverFollowStatus("u2"))
        assertFalse(friendsListHasBen())

        // Advanced again so the second click also gets past the throttle; it brings the status
        // back to friends.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        binding.followView.performClick()
        waitFor { serverFollowStatus("u2") == "friends" }
        assertTrue(friendsListHasBen())
    }

    @Test
    fun unknownUsersPageShowsItsErrorState() {
        // zz9 is not a seeded user.
        val (_, binding) = open("pdb:///user/zz9", loaded = false)
        waitFor { binding.stateLayout.state == AdLoadState.ERROR }
        assertEquals(AdLoadState.ERROR, binding.stateLayout.state)
    }

    @Test
    fun blockFromTheMenuHidesTheirContentAndUnblockShowsIt() {
        val (fragment, binding) = open("pdb:///user/u2")
        // Opens the more-menu popup and clicks the item with the given id inside it.
        fun menu(item: Int) {
            binding.ivMore.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item)!!.performClick()
        }
        menu(R.id.commonBlock)
        // isInvisible is true only when the visibility is INVISIBLE, so blocking must hide the
        // pager that way and not as GONE.
        waitFor { binding.userTabPager.isInvisible }
        assertEquals("blocking", fragment.viewModel.userState().value.dataOrNull()!!.blockStatus())
        assertFalse(binding.tvBio.isVisible || binding.tvHi.isVisible)
        menu(R.id.commonUnblock)
        waitFor { !binding.userTabPager.isInvisible }
        assertTrue(binding.tvBio.isVisible)
    }

    @Test
    fun ownPageOpensTheFriendsListAndChangesItsAvatar() {
        val (fragment, binding) = open("pdb:///user/u1")
        assertFalse(binding.hiAndFollow.isVisible)
        assertTrue(binding.ivSetting.isVisible && !binding.ivMore.isVisible)

        binding.userAudioView.performClick() // the own voice opens its recorder
        ShadowLooper.idleMainLooper()
        // The recorder is found by its tag on the parent fragment manager.
        assertTrue(fragment.parentFragmentManager.findFragmentByTag("LeaveUserAudioFragment") != null)

        // Calls the stats view's click callback with the friends stat directly instead of clicking
        // a laid-out view.
        binding.userStats.onStatClick!!.invoke(binding.userStats.state.stats().first { it.id == R.id.userStatFriend })
        val list = started(UserFollowListActivity::class.java).window.decorView
        waitFor { list.hasText("Ben") }
        val rows = list.findViewById<RecyclerView>(R.id.rvFollowList)!!
        assertTrue((rows.adapter as ConcatAdapter).adapters.first() is UsersAdapter) // the app's user rows
        // The follow state view of the first row in the list.
        val state = rows.getChildAt(0).findViewById<UserFollowStateView>(R.id.userStateView)!!
        state.performClick() // unfollow from the list: the row redraws from the follow event
        waitFor { !state.isFollowed() }
        assertFalse(state.isFollowed())
        // Clicking the row itself starts that user's page, and the intent carries the user id
        // under the id extra.
        rows.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("u2", shadowOf(app).nextStartedActivity.getStringExtra("id")) // a row opens the user

        // Tapping the cover opens a dialog whose avatar option starts an activity for a result.
        binding.ivCover.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(pdb.app.base.R.id.tvAvatar)!!.performClick()
        // A 40 by 40 PNG is written to the cache dir to be returned as the picked image.
        val picked = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = fragment.requireActivity()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Delivers RESULT_OK with the file's Uri to the pending request; after the idle, this
        // leaves a single CropUploadFragment in the activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        ShadowLooper.idleMainLooper()
        val crop = activity.supportFragmentManager.fragments.filterIsInstance<CropUploadFragment>().single()
        crop.requireView().findViewById<View>(R.id.tvCropDone)!!.performClick()
        // Reads the text of the request Glide stores under its custom view target tag on the
        // cover; it must contain the uploaded path avatars/u1/.
        val shown = { binding.ivCover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString() }
        waitFor { shown().contains("avatars/u1/") }
        assertTrue(shown().contains("avatars/u1/"))
    }

    @Test
    fun sayHiWithoutAKnownAgeAsksForTheBirthYear() {
        // Signing in again as a third seeded account switches the session before the page opens,
        // so tapping hi leads to the birth year page.
        signInOnServer("cleo@example.com", "cleo-pass")
        val (_, binding) = open("pdb:///user/u2")
        binding.tvHi.performClick()
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(BirthConfirmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
