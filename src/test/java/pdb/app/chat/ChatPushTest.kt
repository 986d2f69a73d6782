/*
 * Feeds a hand-built Firebase push to the app's messaging service while Ben's inbox is on screen,
 * then expects both an in-app toast and a channel request in ChatManager. Ada first sends a real
 * message, so the push can carry a message_id that the server knows. The chat client is
 * disconnected before the server stops, and the user is cleared as well.
 */
package pdb.app.chat

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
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
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.inbox.InboxActivity
import pdb.app.notification.PDBFirebaseMessagingService
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.ChatManager

/** A chat push goes to the chat handler: the in-app toast shows it and the chat client syncs the channel. */
@RunWith(RobolectricTestRunner::class)
class ChatPushTest {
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
    fun chatPushShowsTheToastAndSyncsTheChannel() {
        signInOnServer("ada@example.com", "ada-pass")
        // The sent message is kept because its server id goes into the push.
        val sent = runBlocking {
            val channel = ChatManager.awaitClient().channel("messaging:u1-u2")
            channel.watch().await()
            channel.sendMessage(Message(text = "hi ben")).await().data()
        }
        signInOnServer("ben@example.com", "ben-pass")
        // The inbox activity provides a window on which the toast's text can be found.
        val activity = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        // The gcm.notification keys become the notification's title and body in RemoteMessage; the
        // remaining keys travel as data, naming the sender and the channel and message.
        val push = RemoteMessage(Bundle().apply {
            putString("gcm.notification.title", "New message from Ada")
            putString("gcm.notification.body", "hi ben")
            putString("sender", "stream.chat")
            putString("channel_type", "messaging")
            putString("channel_id", "u1-u2")
            putString("message_id", sent.id)
        })
        // setupService creates the service, and onMessageReceived is called on it directly, as if
        // a push had arrived.
        Robolectric.setupService(PDBFirebaseMessagingService::class.java).onMessageReceived(push)
        val root = activity.window.decorView
        // The toast and the channel sync both happen asynchronously, so the wait covers both.
        waitFor { ChatManager.channelRequests.containsKey("messaging:u1-u2") && root.hasText("New message from Ada") }
        assertTrue(root.hasText("New message from Ada"))
        assertEquals("u1-u2", ChatManager.channelRequests["messaging:u1-u2"]!!.id)
    }
}
