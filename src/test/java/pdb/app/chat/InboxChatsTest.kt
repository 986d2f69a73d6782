/*
 * Checks Ben's chat list after Ada has sent him one message: it is reached through Router.toInbox,
 * whose recorded intent is used to build InboxActivity. The assertions read both the rendered
 * views and the InboxChatsViewModel that the activity shares. The same row is then marked read,
 * muted and deleted through that view model and ChatManager, with each change awaited.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Message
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
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.inbox.InboxActivity
import pdb.app.inbox.InboxChatsViewModel
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.ChatManager

/** The chats list ("/inbox/list") of the other account shows a chat with its new message and unread count. */
@RunWith(RobolectricTestRunner::class)
class InboxChatsTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        UserContext.clear()
        server.stop()
    }

    @Test
    fun otherAccountSeesTheMessageWithUnreadCount() {
        // Ada's message is sent before Ben signs in, so it is new and unread when his list loads.
        signInOnServer("ada@example.com", "ada-pass")
        runBlocking {
            val channel = ChatManager.awaitClient().channel("messaging:u1-u2")
            channel.watch().await()
            channel.sendMessage(Message(text = "hi ben")).await()
        }
        signInOnServer("ben@example.com", "ben-pass")
        ShadowLooper.idleMainLooper()
        Router.toInbox()
        ShadowLooper.idleMainLooper()
        // The router's activity start is recorded, not performed; the intent is checked and then
        // used to build the activity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(InboxActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(InboxActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Both the message preview and an unread count of "1" are awaited in the rendered list.
        waitFor { root.hasText("hi ben") && root.hasText("1") }
        assertTrue(root.hasText("Ada"))
        assertTrue(root.hasText("1"))
        // ViewModelProvider on the activity returns the view model instance that its screen uses.
        val vm = androidx.lifecycle.ViewModelProvider(activity)[InboxChatsViewModel::class.java]
        // ben's groups are listed too
        fun chat() = vm.chats.value!!.single { it.channel.cid == "messaging:u1-u2" }
        assertEquals(1, chat().unreadCount)

        // a long press on the inbox tab marks every chat read
        ChatManager.onInboxLongClick()
        waitFor { chat().unreadCount == 0 }
        assertEquals(0, chat().unreadCount)

        // the channel menu's mute: the row gets the muted mark
        vm.setChannelMuted(chat(), true)
        waitFor { chat().isMute() }
        assertTrue(chat().isMute())
        // leave (delete with history cleared): the chat leaves the list
        vm.deleteChannel(chat())
        waitFor { vm.chats.value!!.none { it.channel.cid == "messaging:u1-u2" } }
        assertTrue(vm.chats.value!!.none { it.channel.cid == "messaging:u1-u2" })
    }
}
