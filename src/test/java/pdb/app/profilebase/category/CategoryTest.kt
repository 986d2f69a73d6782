package pdb.app.profilebase.category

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
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.profilebase.board.BoardDetailActivity
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.profile.ProfileItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The category page opened by its link lists the category's profiles from the stand-in server in the chosen sort. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Shared by both tests. It fails at once if the link is not accepted or starts another
     * activity.
     */
    private fun openByLink(): CategoryActivity {
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute("pdb:///profile?pid=p1&cid=c1"))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
    }

    /**
     * Every adapter item is cast to ProfileItem, so any other item type in the list would throw.
     */
    private fun CategoryFragment.names() = profileAdapter.items.map { (it as ProfileItem).title() }

    @Test
    fun linkOpensCategoryAndSortChangesOrder() {
        val activity = openByLink()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // The list and the header load asynchronously. "Books" is the category's name.
        waitFor { fragment.names().size == 4 && activity.window.decorView.hasText("Books") }
        assertTrue(activity.window.decorView.hasText("Books"))
        // hot: votes + 3 x comments
        assertEquals(listOf("Atticus Finch", "Sherlock Holmes", "Frodo Baggins", "Elizabeth Bennet"), fragment.names())

        // A-Z orders the profiles by title alphabetically.
        val az = listOf("Atticus Finch", "Elizabeth Bennet", "Frodo Baggins", "Sherlock Holmes")
        // The label and number together must match an option the sort view offers.
        fragment.binding.sortFilterView.select(SortOption("A-Z", 10))
        waitFor { fragment.names() == az }
        assertEquals(az, fragment.names())

        // Top gives a third order, different from both the default and A-Z, so each sort can be
        // told apart.
        val top = listOf("Sherlock Holmes", "Frodo Baggins", "Elizabeth Bennet", "Atticus Finch")
        fragment.binding.sortFilterView.select(SortOption("Top", 2))
        waitFor { fragment.names() == top }
        assertEquals(top, fragment.names())
    }

    @Test
    fun boardLinkAndShare() {
        val activity = openByLink()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // The discussion row is waited for until it is shown and carries the server's count,
        // "128".
        waitFor { fragment.binding.layoutDiscussion.isShown && fragment.binding.tvDiscussionsCount.text.toString() == "128" }
        assertTrue(fragment.binding.tvDiscussionsCount.text.toString() == "128")

        fragment.binding.layoutDiscussion.performClick()
        ShadowLooper.idleMainLooper()
        val board = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BoardDetailActivity::class.java.name, board.component!!.className)
        // The category's discussion board is b2.
        assertEquals("b2", board.getStringExtra("id"))

        // appBarShare belongs to the base module, which is why R is fully qualified here.
        fragment.binding.appTopBar.findViewById<android.view.View>(pdb.app.base.R.id.appBarShare)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is looked up in the fragment's parent manager, the one it was shown in.
        val sheet = fragment.parentFragmentManager.findFragmentByTag("ShareToSheet") as ShareToSheet
        // The shared URL is a web address carrying the same pid and cid query as the app link.
        assertEquals(
            "https://www.personality-database.com/profile?pid=p1&cid=c1",
            sheet.requireArguments().getString("shareUrl")
        )
    }
}
