/*
 * Drives the friend detail screen through the router as a signed-in user and checks it against the
 * server's seeded data. Each test signs in first. Afterwards every activity that open built is
 * finished, the signed-in user is cleared and the server is stopped, so no screen or session
 * carries over into the next test. open checks that the router's started intent targets the detail
 * screen before building the activity from that intent.
 */
package pdb.app.fundation.ai

import android.view.View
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
import pdb.app.fundation.R
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState

/** "/ai/friend/detail": the friend from the server, the creator's edit entry, an unknown id's error. */
@RunWith(RobolectricTestRunner::class)
class AIFriendDetailTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by open, kept so that stop can finish them.
     */
    private val opened = ArrayList<AIFriendDetailActivity>()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        opened.forEach { it.finish() }
        UserContext.clear()
        server.stop()
    }

    /**
     * Goes through Router.toAIFriend rather than building the intent by hand, so the route's
     * target class and extras are covered too.
     */
    private fun open(id: String): AIFriendDetailActivity {
        Router.toAIFriend(id)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AIFriendDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AIFriendDetailActivity::class.java, intent).setup().get().also { opened += it }
    }

    @Test
    fun showsTheFriendAndItsCreatorsEditEntry() {
        val page = open("ai1")
        val content = page.findViewById<View>(R.id.stateLayout)!!
        // The page loads asynchronously; the first seeded text appearing marks the load as done
        // before the other texts are checked.
        waitFor { content.hasText("Sage") }
        for (s in listOf("Sage", "A calm listener", "Counselor", "English")) assertTrue(s, content.hasText(s))
        val edit = page.findViewById<View>(R.id.tvEdit)!!
        assertEquals(View.VISIBLE, edit.visibility)
        edit.performClick()
        val manage = shadowOf(app).nextStartedActivity
        assertEquals(ManageAIFriendsActivity::class.java.name, manage.component!!.className)
        // The edit entry must hand on the same id the page was opened with.
        assertEquals("ai1", manage.getStringExtra("id"))

        // A second page, opened with an id the server has no friend for, must end in the layout's
        // ERROR state instead of showing content.
        val unknown = open("nobody").findViewById<StateLayout>(R.id.stateLayout)!!
        waitFor { unknown.state == AdLoadState.ERROR }
        assertEquals(AdLoadState.ERROR, unknown.state)
    }
}
