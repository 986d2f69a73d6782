/*
 * Drives the award center end to end against the local ApiServer. Setup signs in as ada, sends one
 * award through AwardApi, then signs in as ben. The test resolves the deep link through Router and
 * builds the activity from the captured intent. It reads the received list's rows as text, then
 * switches to the second tab and waits for the StateLayout to report EMPTY. The send must happen
 * between the two sign-ins for the received list to hold ada's award.
 */
package pdb.app.user.award

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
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
import pdb.app.base.router.Router
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.repo.award.SendAwardBody
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.AwardApi
import unnamed.TokenStore

/** pdb:///awardsreceived: the award center on its received tab (an award ada gave ben), then the sent tab. */
@RunWith(RobolectricTestRunner::class)
class UserAwardCenterTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
        // Runs under ada's sign-in, between the two signInOnServer calls. runBlocking waits for
        // the suspend call to finish, so the award exists before ben signs in.
        runBlocking { TokenStore.retrofit().create(AwardApi::class.java).applyAward(SendAwardBody("a1", "user", "u2")) }
        signInOnServer("ben@example.com", "ben-pass")
    }

    @After
    fun stop() {
        // Clears the session before the server stops, so the next test starts without a signed-in
        // user.
        UserContext.clear()
        server.stop()
    }

    @Test
    fun linkOpensTheReceivedTabThenSent() {
        assertTrue(Router.tryRoute("pdb:///awardsreceived"))
        // Router only starts an activity. Robolectric records that intent instead of launching it,
        // so the test takes the intent here and builds the activity itself.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UserAwardCenterActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(UserAwardCenterActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAwards)!!
        // Recomputed on every call because rows bind asynchronously. Each child is cast to
        // TextView, whose text joins the award name, the sender and the points with newlines.
        val rows = { (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }
        waitFor { rows().isNotEmpty() }
        assertEquals(listOf("Star\nAda\n10 points"), rows())

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)!!
        assertEquals(0, tabs.selectedTabPosition)
        tabs.getTabAt(1)!!.select()
        val state = activity.findViewById<StateLayout>(R.id.stateLayout)!!
        // The sent tab is expected to end its load in EMPTY, not to show a list.
        waitFor { state.state == AdLoadState.EMPTY }
        assertEquals(AdLoadState.EMPTY, state.state)
        // Destroyed inside the test because the controller is local and stop() never sees it.
        controller.destroy()
    }
}
