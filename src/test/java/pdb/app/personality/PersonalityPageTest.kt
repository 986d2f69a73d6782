/*
 * Opens the personality page through Router.toPersonality and checks what its fragment shows from
 * the server's seeded data: header texts, one banner, a profile wall and category filters. The
 * wall's adapter is a ConcatAdapter whose second part, PersonalityProfileWallAdapter, holds the
 * profiles, so the item counts include the other parts too. Picking a filter must reload the wall
 * with fewer profiles. The wall header's grid tab must switch the list to a GridLayoutManager with
 * card holders. clickText and findTabs walk the view tree to reach views that have no id to look
 * up.
 */
package pdb.app.personality

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import pdb.app.base.wigets.TabViewV2
import pdb.app.profilebase.ProfileCPViewHolder
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.repo.profile.ProfileItem
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The personality page opened by its route shows the seeded header, profile wall and filters. */
@RunWith(RobolectricTestRunner::class)
class PersonalityPageTest {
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

    @Test
    fun routeOpensThePlanetWithItsWallAndAFilterNarrowsIt() {
        // Idling before and after the route lets main-looper work around it finish before the
        // started intent is read.
        ShadowLooper.idleMainLooper()
        Router.toPersonality("pl1", "INTJ")
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PersonalityActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(PersonalityActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PersonalityFragment>().single()
        // Counts every item of the ConcatAdapter, not only the profiles.
        val wall = { fragment.binding.rvResults.adapter!!.itemCount }
        // The second adapter of the ConcatAdapter is the wall; each of its items is read as a
        // ProfileItem for its title.
        val names = {
            ((fragment.binding.rvResults.adapter as ConcatAdapter).adapters[1] as PersonalityProfileWallAdapter)
                .items.map { (it as ProfileItem).title() }
        }
        // Waits for both the header and at least four wall items, since they load separately.
        waitFor { fragment.binding.tvPlanet.text == "The Architect" && wall() >= 4 }
        assertEquals("INTJ", fragment.binding.tvType.text.toString())
        assertEquals("Chat with INTJs", fragment.binding.tvBubbling.text.toString())
        assertTrue(fragment.binding.rvBanner.adapter!!.itemCount == 1)
        // header row + two profiles + loading footer
        assertEquals(4, wall())
        assertEquals(listOf("Frodo Baggins", "Ellen Ripley"), names())

        // The "Movies" filter leaves only Ellen Ripley.
        val filters = fragment.binding.categoryFilters
        waitFor { filters.hasText("Movies") }
        assertTrue(filters.hasText("Books"))
        clickText(filters, "Movies")
        // With one profile left the wall has three items: header row, one profile and loading
        // footer.
        waitFor { wall() == 3 }
        assertEquals(listOf("Movies"), filters.currentSelectedFilters.map { it.displayName(false) })
        assertEquals(listOf("Ellen Ripley"), names())

        // The grid tab of the wall's header shows the profiles as cards, two a row.
        val rv = fragment.binding.rvResults
        // Exact specs give the list a real size; a RecyclerView creates holders only once it has
        // been measured and laid out.
        val exactly = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
        rv.measure(exactly(1080), exactly(1920))
        rv.layout(0, 0, 1080, 1920)
        assertTrue(rv.findViewHolderForAdapterPosition(1) is PersonalityProfileWallAdapter.ProfileWallHolder)
        // The second child of the header's TabViewV2 is the grid tab.
        findTabs(rv)!!.getChildAt(1).performClick()
        waitFor { rv.layoutManager is GridLayoutManager }
        // Measured and laid out again so that holders are made for the new layout manager.
        rv.measure(exactly(1080), exactly(1920))
        rv.layout(0, 0, 1080, 1920)
        assertTrue(rv.findViewHolderForAdapterPosition(1) is ProfileCPViewHolder)
    }

    /**
     * Returns the first TabViewV2 found depth first, or null if there is none.
     */
    private fun findTabs(v: android.view.View): TabViewV2? = when (v) {
        is TabViewV2 -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findTabs(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Clicks every TextView whose text matches exactly; a match only ends its own branch, so each
     * duplicate elsewhere in the tree is clicked as well.
     */
    private fun clickText(root: android.view.View, text: String) {
        if (root is TextView && root.text.toString() == text) {
            root.performClick()
            return
        }
        if (root is android.view.ViewGroup) (0 until root.childCount).forEach { clickText(root.getChildAt(it), text) }
    }
}
