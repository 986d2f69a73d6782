/*
 * Checks that PlanetListView shows the planets and title the ApiServer returns, and that tapping
 * the first PlanetView starts PersonalityActivity for that planet. start() launches the server and
 * signs Ada in before each test. stop() clears UserContext and stops the server, so no session
 * carries into the next test. The planets are fetched with the app's own Retrofit client, so the
 * view is filled with exactly the server's data.
 */
package pdb.app.personality

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.runBlocking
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
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.onboarding.api.OnboardingApi
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The planets row shows the server's planets, four a page, and a tapped planet opens its page. */
@RunWith(RobolectricTestRunner::class)
class PlanetListViewTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        // The server has to be running first, because signInOnServer signs in against it.
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun tappingAPlanetOpensItsPersonalityPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PlanetListView(activity)
        activity.setContentView(view)
        // runBlocking makes the suspend call finish before the view is filled with its result.
        val planets = runBlocking { TokenStore.retrofit().create(OnboardingApi::class.java).getPlanets() }.data
        view.setPlanets(planets.results.orEmpty(), true)
        view.setTitle(planets.title)
        val shown = ArrayList<PlanetView>()
        // Each check clears the list and walks the view tree again, so rows laid out on a later
        // pass are counted once, not twice. Two PlanetViews found means at least two rows are on
        // screen.
        waitFor { shown.apply { clear(); collect(view) }.size >= 2 }
        assertEquals(true, view.hasText(planets.title))

        // Clearing earlier started activities makes the read below return the one started by the
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        shown.first().performClick()
        // The click's work may be posted to the main looper, and idling runs it before the started
        // intent is read.
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PersonalityActivity::class.java.name, intent.component!!.className)
        // The first PlanetView must carry the id "pl1" and the name "INTJ" from the server's data.
        assertEquals("pl1", intent.getStringExtra("id"))
        assertEquals("INTJ", intent.getStringExtra("name"))
    }

    /**
     * This is a depth-first walk. A PlanetView is added without looking inside it, any other
     * ViewGroup is searched child by child, and plain views are skipped.
     */
    private fun ArrayList<PlanetView>.collect(v: View) {
        if (v is PlanetView) add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
    }
}
