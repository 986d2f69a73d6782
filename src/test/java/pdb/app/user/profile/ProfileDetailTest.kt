/*
 * Checks the profile detail screen against the local ApiServer without signing in. One test
 * follows Router.toProfile to the started activity and waits for the profile text. It then reads
 * the personality tab's view model for the order of comment ids and changes that order through the
 * sort control. The other test builds the activity directly with an unknown id and expects the
 * profile load to end in ERROR with no data.
 */
package pdb.app.user.profile

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.wigets.SortFilterView
import pdb.app.hasText
import pdb.app.startStandInServer
import pdb.app.user.profile.personality.ProfilePersonalityFragment
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommentItem

/** A PDB profile opened by its route ("/user/profile") shows its analyses, newest first or top first. */
@RunWith(RobolectricTestRunner::class)
class ProfileDetailTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun profileShowsItsAnalysesInTheSortPicked() {
        // Idles around the route so the start it causes is recorded before the intent is read.
        ShadowLooper.idleMainLooper()
        Router.toProfile("pr1")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(ProfileDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor { root.hasText("Frodo Baggins") && root.hasText("Frodo is an INFJ: a lonely duty carried for others.") }
        // Assumes the activity holds a single fragment whose children include exactly one
        // ProfilePersonalityFragment.
        val page = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<ProfilePersonalityFragment>().single()
        // Reads ids from the view model's current state, empty when items is null, so the check
        // does not depend on which rows are bound.
        fun ids() = page.defaultViewModel.uiStateFlow.value.items.orEmpty().map { (it as CommentItem).id() }
        assertEquals(listOf("pa1", "ca1", "pa2"), ids())

        // Selecting SortOption("", 100) must reorder the list to pa2, ca1, pa1. The wait watches
        // only the first id.
        page.requireView().findViewById<SortFilterView>(pdb.app.user.R.id.searchFilterView)!!.select(SortOption("", 100))
        waitFor { ids().firstOrNull() == "pa2" }
        assertEquals(listOf("pa2", "ca1", "pa1"), ids())
    }

    @Test
    fun anUnknownProfileShowsTheErrorState() {
        // Built by hand with an "id" extra instead of by routing, so the id can be one the server
        // does not know.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ProfileDetailActivity::class.java).putExtra("id", "nope")
        val activity = Robolectric.buildActivity(ProfileDetailActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ProfileDetailFragment>().single()
        waitFor { page.defaultViewModel.profileFlow.value.state == unnamed.AdLoadState.ERROR }
        assertEquals(null, page.defaultViewModel.profileFlow.value.data)
    }
}
