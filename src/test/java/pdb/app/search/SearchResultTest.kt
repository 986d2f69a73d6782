/*
 * Drives the search result screen under Robolectric against the server from startStandInServer,
 * with the seeded account signed in. openFromDiscovery taps the search box of
 * HomeTrendingSearchFragment in a bare host activity, checks that the started intent targets
 * SearchingResultActivity, and builds that activity from the intent. The helpers page, tab, search
 * and showTab then reach into its single SearchingResultFragment, that fragment's child tab
 * fragments, the search input and the results pager. Each helper that changes the UI idles the
 * main looper before the test reads views. The last test skips the UI and calls
 * SearchingResultViewModel directly.
 */
package pdb.app.search

import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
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
import pdb.app.base.common.CategorySearchContext
import pdb.app.base.router.Router
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.base.ui.BaseAdapter
import pdb.app.hasText
import pdb.app.repo.user.User
import unnamed.BoardItem
import unnamed.ProfileListItem
import pdb.app.profilebase.ProfileAdapter
import pdb.app.repo.profile.ProfileItem
import pdb.app.search.home.HomeTrendingSearchFragment
import pdb.app.search.result.SearchingResultActivity
import pdb.app.search.result.SearchingResultFragment
import pdb.app.search.result.SearchingResultViewModel
import pdb.app.search.result.boards.SearchBoardResultFragment
import pdb.app.search.result.profile.SearchProfileResultFragment
import pdb.app.search.result.profilelist.SearchProfileListResultFragment
import pdb.app.search.result.users.SearchUsersResultFragment
import pdb.app.profilebase.UsersAdapter
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState

/** The search result page, opened from the discovery tab's search box, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchResultTest {
    /**
     * Each test starts its own server in start and stops it in stop.
     */
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /**
     * The activity is built from the intent that the search box click starts, not from a hand-made
     * one, so the navigation from the discovery page is covered too. The theme is set before the
     * fragment is added, so it is in place when the fragment's views inflate.
     */
    private fun openFromDiscovery(): SearchingResultActivity {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        home.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeTrendingSearchFragment()).commitNow()
        home.window.decorView.findViewById<View>(R.id.searchInput)!!.performClick()
        ShadowLooper.idleMainLooper()
        // nextStartedActivity takes the intent off Robolectric's queue of activities started on
        // the application, so it can be read only once. The click that starts it has run in the
        // idle above.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SearchingResultActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchingResultActivity::class.java, intent).setup().get()
    }

    /**
     * single() fails the test if the activity holds no result fragment or more than one.
     */
    private fun SearchingResultActivity.page() =
        supportFragmentManager.fragments.filterIsInstance<SearchingResultFragment>().single()

    /**
     * Returns null while the pager has not yet created that tab's fragment, so callers read
     * through it with safe calls until the tab has content.
     */
    private inline fun <reified T : Fragment> SearchingResultActivity.tab(): T? =
        page().childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Sets the text, then sends an Enter key-down to the EditText to submit it. The idle
     * afterwards runs the submission's main-thread work before the caller reads any state.
     */
    private fun SearchingResultActivity.search(text: String) {
        val input = page().requireView().findViewById<pdb.app.base.wigets.SearchInput>(R.id.searchInput)!!
        input.editText.setText(text)
        input.editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Passing false jumps to the page without smooth scrolling, so the switch completes in the
     * following idle rather than as an animation. The tests use index 1 for profiles, 2 for
     * profile lists, 3 for boards and 4 for users.
     */
    private fun SearchingResultActivity.showTab(index: Int) {
        page().requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.resultsPager)!!.setCurrentItem(index, false)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun queryShowsMatchingProfilesAndNoMatchShowsTheEmptyState() {
        val activity = openFromDiscovery()
        activity.search("frodo")
        activity.showTab(1)
        // Reads the titles shown by the profiles tab by taking the first adapter of the list's
        // ConcatAdapter as a ProfileAdapter. A missing view, adapter or failed cast yields an
        // empty list, so the lambda can be polled before the tab exists.
        val profiles = {
            val list = activity.tab<SearchProfileResultFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            ((list?.adapter as? ConcatAdapter)?.adapters?.first() as? ProfileAdapter)?.items.orEmpty().map { (it as ProfileItem).title() }
        }
        waitFor { profiles().isNotEmpty() }
        assertEquals(listOf("Frodo Baggins"), profiles())
        // recordsList holds the recent searches; after one query it holds just that text.
        val vm = activity.page().viewModel
        assertEquals(listOf("frodo"), vm.recordsList.value)

        activity.search("nobody at all")
        // The tab was created when index 1 was shown for the first query, so the non-null
        // assertions can be used here.
        val state = activity.tab<SearchProfileResultFragment>()!!.requireView().findViewById<StateLayout>(R.id.profileStateLayout)!!
        waitFor { state.state == AdLoadState.EMPTY }
        assertEquals(AdLoadState.EMPTY, state.state)

        // The recent searches keep both, newest first; removing one keeps the other.
        assertEquals(listOf("nobody at all", "frodo"), vm.recordsList.value)
        vm.removeRecord("nobody at all")
        assertEquals(listOf("frodo"), vm.recordsList.value)
    }

    @Test
    fun switchingTabsLoadsThatTabsResults() {
        val activity = openFromDiscovery()
        // Shared reader for the boards, users and profile list tabs. It takes a tab fragment and
        // its list id and returns the items of the first adapter in the list's ConcatAdapter, or
        // an empty list when anything along the way is missing.
        val rows = { tab: Fragment?, listId: Int ->
            val list = tab?.view?.findViewById<RecyclerView>(listId)
            ((list?.adapter as? ConcatAdapter)?.adapters?.first() as? BaseAdapter<*>)?.items.orEmpty()
        }
        // Each query is submitted before its tab is shown, so switching to the tab must load
        // results for the current query.
        activity.search("general")
        activity.showTab(3)
        val boards = { rows(activity.tab<SearchBoardResultFragment>(), R.id.rvBoards).map { (it as BoardItem).name() } }
        waitFor { boards().isNotEmpty() }
        assertEquals(listOf("General"), boards())
        activity.search("ben")
        activity.showTab(4)
        val users = { rows(activity.tab<SearchUsersResultFragment>(), R.id.rvUsers).map { (it as User).name() } }
        waitFor { users().isNotEmpty() }
        assertEquals(listOf("Ben"), users())
        val usersList = activity.tab<SearchUsersResultFragment>()!!.requireView().findViewById<RecyclerView>(R.id.rvUsers)!!
        assertTrue((usersList.adapter as ConcatAdapter).adapters.first() is UsersAdapter) // the app's user rows
        // Besides the adapter's items, the bound rows must show the name as text.
        waitFor { usersList.hasText("Ben") }
        assertTrue(usersList.hasText("Ben"))
        activity.search("classic")
        activity.showTab(2)
        val lists = { rows(activity.tab<SearchProfileListResultFragment>(), R.id.rvProfileList).map { (it as ProfileListItem).name() } }
        waitFor { lists().isNotEmpty() }
        assertEquals(listOf("Classic novels"), lists())
    }

    @Test
    fun typingShowsSuggestionsAndABlankQueryTheRecentSearches() {
        val activity = openFromDiscovery()
        val view = activity.page().requireView()
        val input = view.findViewById<pdb.app.base.wigets.SearchInput>(R.id.searchInput)!!
        // This first submitted query puts a text into the recent searches; the blank-query check
        // at the end reads it back.
        activity.search("ripley")
        input.editText.setText("fro")
        // Setting text without Enter only types it. Advancing the looper clock by 400 ms runs any
        // work the input posts with a delay up to that long.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        val suggestions = view.findViewById<RecyclerView>(R.id.rvRecommend)!!
        waitFor { suggestions.isShown && view.hasText("Frodo Baggins") }
        assertTrue(suggestions.isShown && view.hasText("Frodo Baggins"))

        // Clearing the input brings back the hint layout, and the starter view lists the earlier
        // submitted query.
        input.editText.setText("")
        ShadowLooper.idleMainLooper()
        assertTrue(view.findViewById<View>(R.id.layoutSearchHint)!!.isShown)
        assertTrue(view.findViewById<View>(R.id.searchStarterView)!!.hasText("ripley"))
    }

    @Test
    fun withATitleAPickedProfileGoesBackToTheCaller() {
        ShadowLooper.idleMainLooper()
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Passing a title opens the page for picking. Its pager then has three tabs, fewer than
        // the indices up to 4 used in the other tests, and a picked profile is returned to the
        // caller.
        Router.toSearch(caller, "ellen", null, title = "Related profiles")
        ShadowLooper.idleMainLooper()
        // The intent may be recorded on the caller's shadow or on the application's, depending on
        // which context starts it, so both are tried.
        val intent = shadowOf(caller).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(SearchingResultActivity::class.java, intent).setup().get()
        assertEquals(3, activity.page().requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.resultsPager)!!.adapter!!.itemCount)
        activity.showTab(1)
        val tab = { activity.tab<SearchProfileResultFragment>() }
        val adapter = { (tab()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? ConcatAdapter)?.adapters?.first() as? ProfileAdapter }
        waitFor { adapter()?.items?.isNotEmpty() == true }
        // onItemChildClick is called directly with a plain view whose id is the profile row's
        // layout id, so the handler sees that id as if row 0 had been clicked.
        val row = View(activity).apply { id = pdb.app.profilebase.R.id.layoutItemProfile }
        tab()!!.onItemChildClick(adapter()!!, row, 0)
        // The picked profile comes back in the result intent under the searchResult key as a
        // Router.SearchResult, and the activity then finishes.
        val result = shadowOf(activity).resultIntent.getParcelableExtra<Router.SearchResult>("searchResult")!!
        assertEquals("pr2" to "Ellen Ripley", result.id to result.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filtersAndTheSearchContextNarrowTheProfiles() = kotlinx.coroutines.runBlocking {
        ShadowLooper.idleMainLooper()
        // Built without an activity; startSearchFromText sets the query e that loadProfiles uses.
        val vm = SearchingResultViewModel()
        vm.startSearchFromText("e")
        // Each call runs a new loadProfiles inside runBlocking, so the result reflects whatever
        // filters and context were set just before it.
        val names = { vm.let { kotlinx.coroutines.runBlocking { it.loadProfiles() } }.items!!.map { (it as pdb.app.repo.profile.ProfileItem).title() } }
        assertEquals(listOf("Ellen Ripley", "Elizabeth Bennet", "Sherlock Holmes"), names())
        // Setting both filters to c2 leaves one of the three profiles.
        vm.updateFilters("c2", "c2")
        assertEquals(listOf("Ellen Ripley"), names())
        vm.updateFilters(null, null)
        // With the filters cleared, the category context is applied and the profiles tab restarted
        // before the next load, which leaves the two profiles of category c1.
        vm.updateContext(CategorySearchContext("c1", "Books", null))
        vm.restart(SearchingResultViewModel.TAB_PROFILES)
        assertEquals(listOf("Elizabeth Bennet", "Sherlock Holmes"), names())
    }
}
