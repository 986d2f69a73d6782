/*
 * Tests the instant-chat waiting room with two accounts on one server. ben reaches the room
 * through the router, and ada's direct API request for an instant chat pairs her with him. The
 * assertions read InstantChatManager's shared state and current session, so they rely on idleUntil
 * giving the room time to react. The disconnect test works the room's action sheet twice, once
 * with each action.
 */
package pdb.app.chat.instant

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import unnamed.InstantChatApi
import unnamed.TokenStore

/** The instant chat room ("instant/chat/waiting") waits in the queue until a second user is matched. */
@RunWith(RobolectricTestRunner::class)
class InstantChatWaitingTest {
    /**
     * Started as a field, so each test instance gets its own server.
     */
    private val server = startStandInServer()

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /**
     * Always runs 40 rounds; once done holds, the remaining rounds do nothing. Each idle moves
     * looper time by 250 ms, so up to 10 s of scheduled work can run.
     */
    private fun idleUntil(done: () -> Boolean) = repeat(40) {
        if (!done()) shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS).also { Thread.sleep(30) }
    }

    /** Ben asks for an instant chat and waits in the room, whose button reads Disconnect. */
    private fun openWaitingRoomAsBen(): InstantChatWaitingActivity {
        signInOnServer("ben@example.com", "ben-pass")
        Router.toWonderChat()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(InstantChatWaitingActivity::class.java, intent).setup().get()
        // Waits for the disconnect button's text before any test reads the manager's state.
        idleUntil { activity.window.decorView.hasText("Common disconnect") }
        return activity
    }

    @Test
    fun waitingUserIsMatchedWithTheNextOne() {
        val activity = openWaitingRoomAsBen()
        assertEquals(InstantChatManager.State.WAITING, InstantChatManager.state.value)

        signInOnServer("ada@example.com", "ada-pass")
        // ada asks the server for an instant chat herself and is matched with the waiting user,
        // u2.
        val ada = runBlocking { TokenStore.retrofit().create(InstantChatApi::class.java).startInstantChat().data!! }
        assertEquals("u2", ada.targetUserID)
        // ben signs in again before his room is left to run.
        signInOnServer("ben@example.com", "ben-pass")
        idleUntil { activity.isFinishing }
        // The manager now holds the same channel the server gave ada.
        assertEquals(InstantChatManager.State.CHATTING, InstantChatManager.state.value)
        assertEquals(ada.channelID, InstantChatManager.current!!.channelID)
    }

    @Test
    fun disconnectAsksAgainAfterACancelAndLeavesTheQueue() {
        val activity = openWaitingRoomAsBen()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InstantChatWaitingFragment>().single()
        // Taps the disconnect button and then action in the sheet that opens. The sheet is looked
        // up by tag in the fragment's child manager on every call, so the second call finds the
        // sheet shown again.
        fun tapInSheet(action: Int) {
            activity.requireViewById<android.view.View>(pdb.app.chat.R.id.tvDisconnect).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (fragment.childFragmentManager.findFragmentByTag("InstantActionSheet") as InstantActionSheet)
                .requireView().requireViewById<android.view.View>(action).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The left action is the cancel, so the button can be tapped again; the right action then
        // leaves the queue.
        tapInSheet(pdb.app.chat.R.id.tvLeftAction)
        tapInSheet(pdb.app.chat.R.id.tvRightAction)
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(InstantChatManager.State.IDLE, InstantChatManager.state.value)
    }
}
