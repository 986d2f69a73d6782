package pdb.app.profilebase.listdetail

import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import androidx.core.view.isInvisible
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
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.hasText
import pdb.app.repo.profile.ProfileCast
import pdb.app.repo.profile.ProfileItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The profile list page opened by its link: its tabs load from the stand-in server, sort, and save. */
@RunWith(RobolectricTestRunner::class)
class ProfileListDetailTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        // Each test gets a fresh server, stopped again in stop, so data one test writes, such as a
        // save or a new board, never reaches the next.
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun open(): ProfileListDetailActivity {
        // Idling before routing runs anything still queued from setup. Idling after lets the
        // router start the activity, so nextStartedActivity can see it.
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///profile?sub_cat_id=s3"))
        ShadowLooper.idleMainLooper()
        // Robolectric only records the start, so the activity is built from the recorded intent
        // and the link's extras reach it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProfileListDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ProfileListDetailActivity::class.java, intent).setup().get()
    }

    private fun ProfileListDetailFragment.page(type: Class<*>): BaseAdapter<*>? {
        // Finds the child fragment of the given pager class and returns its list adapter. That is
        // the first adapter inside a ConcatAdapter, or else the RecyclerView's own BaseAdapter. It
        // is null until the pager and its adapter exist, which lets waitFor keep polling.
        val pager = childFragmentManager.fragments.firstOrNull { type.isInstance(it) } as? ProfileListDetailFragment.Pager
        return (pager?.recyclerView?.adapter as? ConcatAdapter)?.adapters?.first() as? BaseAdapter<*>
            ?: pager?.recyclerView?.adapter as? BaseAdapter<*>
    }

    /**
     * Returns the titles of a page's items in adapter order. An item that is neither a ProfileItem
     * nor a ProfileCast fails the cast and throws.
     */
    private fun ProfileListDetailFragment.names(type: Class<*>) =
        page(type)?.items?.map { (it as? ProfileItem)?.title() ?: (it as ProfileCast).characterProfile.title() }

    @Test
    fun tabsLoadAndSortChangesOrder() {
        val activity = open()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ProfileListDetailFragment>().single()
        val characters = ProfileListDetailFragment.ProfilesPager::class.java
        // Waiting for two items first keeps the equality check from running on an empty or
        // half-loaded list.
        waitFor { fragment.names(characters)?.size == 2 }
        assertEquals(listOf("Atticus Finch", "Elizabeth Bennet"), fragment.names(characters))

        // Picking "Top" reloads the same tab; the wait passes once the two names swap places.
        fragment.binding.sortFilterView.select(SortOption("Top", 2))
        waitFor { fragment.names(characters) == listOf("Elizabeth Bennet", "Atticus Finch") }
        assertEquals(listOf("Elizabeth Bennet", "Atticus Finch"), fragment.names(characters))

        // The children of layoutFilter act as tab buttons: index 1 shows the casts pager, and
        // index 2 further down shows the crews pager.
        fragment.binding.layoutFilter.getChildAt(1).performClick()
        val casts = ProfileListDetailFragment.CastsPager::class.java
        waitFor { fragment.names(casts)?.size == 2 }
        assertEquals(listOf("Atticus Finch", "Elizabeth Bennet"), fragment.names(casts))
        fragment.binding.sortFilterView.select(SortOption("Top", 2))
        waitFor { fragment.names(casts) == listOf("Elizabeth Bennet", "Atticus Finch") }
        assertEquals(listOf("Elizabeth Bennet", "Atticus Finch"), fragment.names(casts))

        fragment.binding.layoutFilter.getChildAt(2).performClick()
        waitFor { fragment.names(ProfileListDetailFragment.CrewsPager::class.java) == listOf("Jane Austen") }
        assertEquals(listOf("Jane Austen"), fragment.names(ProfileListDetailFragment.CrewsPager::class.java))
        assertTrue(fragment.binding.sortFilterView.isInvisible) // crews have no sort
    }

    @Test
    fun saveIsStoredOnTheServer() {
        val activity = open()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ProfileListDetailFragment>().single()
        // The save button's state comes from the loaded detail, so the click waits until
        // detailState holds data.
        waitFor { fragment.viewModel.detailState().value.data() != null }
        val save = activity.findViewById<android.view.View>(pdb.app.profilebase.R.id.ivSave)!!
        assertTrue(!save.isSelected)

        save.performClick()
        waitFor { save.isSelected }
        assertTrue(save.isSelected)
        // Reads the list back through a new ProfileListDetailApi built from TokenStore's Retrofit,
        // so the check sees the server's record rather than the button.
        val stored = runBlocking {
            TokenStore.retrofit().create(ProfileListDetailApi::class.java).detail("s3").data
        }
        assertTrue(stored.beenSavedByMe())
        assertEquals(1, stored.savedCount())
    }

    @Test
    fun postAreaCreatesTheBoardThenOpensIt() {
        val activity = open()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ProfileListDetailFragment>().single()
        waitFor { fragment.viewModel.detailState().value.data() != null }
        // The loaded list starts with no board id, so the first tap on the post area has to create
        // one.
        assertEquals(null, fragment.viewModel.detailState().value.data()!!.boardId())

        fragment.binding.postClickArea.performClick()
        waitFor { fragment.viewModel.detailState().value.data()?.boardId() != null }
        assertEquals("b-s3", fragment.viewModel.detailState().value.data()!!.boardId())

        // With the board id now set, the same tap opens BoardDetailActivity with "b-s3" as its
        // "id" extra instead of making another board.
        fragment.binding.postClickArea.performClick()
        ShadowLooper.idleMainLooper()
        val board = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("pdb.app.profilebase.board.BoardDetailActivity", board.component!!.className)
        assertEquals("b-s3", board.getStringExtra("id"))
    }
}
