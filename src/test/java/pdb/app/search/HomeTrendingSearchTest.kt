/*
 * Hosts HomeTrendingSearchFragment in a plain AppCompatActivity against a local ApiServer with a
 * signed-in user. It checks the vertical order of the sections through each view's RelativeLayout
 * BELOW rule. It also counts the category grid's adapter items as the dropdown is tapped twice.
 */
package pdb.app.search

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pdb.app.hasText
import pdb.app.search.home.HomeTrendingSearchFragment
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The discovery tab lays out the server's sections in its order; the category grid expands and collapses. */
@RunWith(RobolectricTestRunner::class)
class HomeTrendingSearchTest {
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

    @Test
    fun sectionsInServerOrderAndCategoryToggle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // commitNow adds the fragment at once, so its views exist before the first wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeTrendingSearchFragment()).commitNow()
        val root = activity.window.decorView
        waitFor { root.hasText("Frodo Baggins · Fantasy novels") }
        assertTrue(root.hasText("Which fantasy hero are you?"))
        // Returns the id of the view that the given view sits below. The expected chain runs
        // topAlign, planetsView, rvCategory, trendingProfiles, quizzesView.
        val below = { id: Int -> (root.requireViewById<View>(id).layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.BELOW) }
        assertEquals(R.id.topAlign, below(R.id.planetsView))
        assertEquals(R.id.planetsView, below(R.id.rvCategory))
        assertEquals(R.id.rvCategory, below(R.id.trendingProfiles))
        assertEquals(R.id.trendingProfiles, below(R.id.quizzesView))
        // The today-personality section stays hidden.
        assertEquals(View.GONE, root.requireViewById<View>(R.id.todayPersonalityView).visibility)

        val grid = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCategory)
        assertEquals(7, grid.adapter!!.itemCount) // the header and the first six of eight
        root.requireViewById<View>(R.id.dropdownView).performClick()
        ShadowLooper.idleMainLooper()
        // Expanded, the grid holds the header plus all eight categories, 9 items.
        assertEquals(9, grid.adapter!!.itemCount)
        root.requireViewById<View>(R.id.dropdownView).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(7, grid.adapter!!.itemCount)
        // The second tap collapses the grid back to 7, and DropdownSettings must report it as not
        // expanded.
        assertFalse(unnamed.DropdownSettings.isExpanded())
    }
}
