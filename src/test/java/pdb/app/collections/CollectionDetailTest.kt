/*
 * Opens collection screens through Router.toCollection, with a server started and ada signed in
 * before each test, and checks the lists against what the server stores. open asserts that the
 * router started CollectionDetailActivity, builds that activity from the intent and returns its
 * item list. The last test calls CollectionDetailViewModel directly to check that loading past the
 * final page brings no items and leaves the loaded profiles as they were.
 */
package pdb.app.collections

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.first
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
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.wigets.SortFilterView
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.profilebase.ProfileAdapter
import pdb.app.repo.profile.ProfileItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TimestampFormatter
import unnamed.TokenStore

/** A collection opens from its Router path, removes an item on the server; saved profiles sort. */
@RunWith(RobolectricTestRunner::class)
class CollectionDetailTest {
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
     * uid and tag are null for a plain collection; the saved-profiles tests pass "u1", "profile"
     * and id "saved".
     */
    private fun open(uid: String?, tag: String?, id: String): RecyclerView {
        assertTrue(Router.toCollection(uid, tag, id))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CollectionDetailActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().get()
        return activity.findViewById(R.id.rvCollectionItems)!!
    }

    @Test
    fun removesARemovedItemOnTheServer() {
        val list = open(null, null, "col1")
        // Waits for the title and four attached rows, so the removed item's row can be found among
        // the children.
        waitFor { list.rootView.hasText("Heroes I typed") && list.childCount == 4 }
        assertTrue(list.rootView.hasText("Heroes I typed"))
        // The expected date is built with the same formatter and context, so the test does not
        // depend on the formatter's output form.
        assertTrue(list.rootView.hasText("Last update: " + TimestampFormatter.format(list.context, 1765100000000)))
        assertEquals(4, list.adapter!!.itemCount)
        // the saved post was deleted: its row offers to remove it at once
        val removed = (0 until list.childCount).map(list::getChildAt).single { it.findViewById<View>(R.id.tvResourceRemoved) != null }
        removed.findViewById<View>(R.id.tvResourceRemoved)!!.performClick()
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        // Read back from the server: four items minus the removed one leaves three.
        val stored = runBlocking { TokenStore.retrofit().create(CollectionApi::class.java).collection("col1").data!! }
        assertEquals(3, stored.itemCount())
    }

    @Test
    fun savedProfilesSort() {
        val list = open("u1", "profile", "saved")
        waitFor { list.adapter != null }
        // The profile rows live in the first adapter of the ConcatAdapter.
        val rows = (list.adapter as ConcatAdapter).adapters[0] as ProfileAdapter
        waitFor { rows.items.size == 2 }
        // just saved first, then "most analyses" puts Frodo (5 analyses) before Ellen (1)
        assertEquals(listOf("Ellen Ripley", "Frodo Baggins"), rows.items.map { (it as ProfileItem).title() })
        // Selecting the sort option reorders the rows, and the wait ends once Frodo is first.
        list.rootView.findViewById<SortFilterView>(R.id.sortFilterView)!!.select(SortOption("", 235))
        waitFor { (rows.items.firstOrNull() as? ProfileItem)?.title() == "Frodo Baggins" }
        assertEquals(listOf("Frodo Baggins", "Ellen Ripley"), rows.items.map { (it as ProfileItem).title() })
    }

    @Test
    fun savedProfilesEndAfterTheLastPage() = runBlocking {
        val model = CollectionDetailViewModel()
        // The first call loads one page of two profiles.
        assertEquals(2, model.loadProfiles("u1").items!!.size)
        // the first page was the last: the next page brings nothing and the list stays
        assertEquals(emptyList<Any>(), model.loadProfiles("u1").items)
        // profiles() still emits the two loaded profiles after the empty page.
        assertEquals(2, model.profiles().first().data!!.size)
    }
}
