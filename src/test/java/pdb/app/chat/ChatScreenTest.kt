package pdb.app.chat

import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.utils.SyncStatus
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.chat.instant.InstantChatManager
import pdb.app.common.UserContext
import pdb.app.im.api.ChatIntentData
import pdb.app.im.api.ChatUser
import pdb.app.inbox.InboxActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.ChatListItem
import unnamed.ChatManager

/** Ada's chat with Ben: a text sent from the chat's view model reaches Ben's channel; a reply, a reaction and an image show. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private lateinit var server: ApiServer
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    private fun openInbox() = Robolectric.buildActivity(InboxActivity::class.java).also { opened += it }.setup().get()

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        // destroyed, so that no chat of this test goes on into the next
        opened.forEach { it.destroy() }
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        UserContext.clear()
        server.stop()
    }

    @Test
    fun sendTextReplyAndReact() {
        signInOnServer("ada@example.com", "ada-pass")
        val activity = openInbox()
        val vm = ViewModelProvider(activity)[ChatViewModel::class.java]
        val data = ChatIntentData(ChatUser("u2", name = "Ben"), "messaging", "u1-u2")
        assertTrue(vm.applyIntent(activity, activity, data, false))
        // (the chat is there once its channel has loaded: a new chat's channel is made by that load)
        waitFor { vm.getChannelState()?.loading?.value == false }

        vm.sendText("hi ben")
        // (sent: stored on the server, no longer only on this device)
        waitFor { vm.getChannelState()!!.messages.value.any { it.text == "hi ben" && it.syncStatus == SyncStatus.COMPLETED } }
        val first = vm.getChannelState()!!.messages.value.single { it.text == "hi ben" }

        // reply to it, then react to it
        vm.setReplyMessage(first)
        vm.sendText("this is a reply")
        waitFor { vm.getChannelState()!!.messages.value.any { it.text == "this is a reply" } }
        assertEquals(first.id, vm.getChannelState()!!.messages.value.single { it.text == "this is a reply" }.replyMessageId)
        assertEquals(null, vm.replyMessageStateFlow.value)
        // the rows of a chat between friends: Ben's card, one date separator (same sender within five minutes), both messages
        waitFor { vm.messages.value.count { it is ChatListItem.MessageItem } == 2 }
        assertEquals(
            listOf(ChatListItem.UserInfo::class, ChatListItem.DateSeparator::class, ChatListItem.MessageItem::class, ChatListItem.MessageItem::class),
            vm.messages.value.map { it::class },
        )
        vm.reactionUpdate(Reaction(messageId = first.id, type = "love"), false)
        waitFor { vm.getChannelState()!!.messages.value.single { it.text == "hi ben" }.reactionCounts["love"] == 1 }
        assertEquals(1, vm.getChannelState()!!.messages.value.single { it.text == "hi ben" }.reactionCounts["love"])

        // a picked image goes through the upload cache and is sent as an image message
        val png = File(activity.cacheDir, "pick.png")
        png.writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="))
        vm.sendAttachment(activity, Uri.fromFile(png))
        // (sent: the server keeps the id the client gave it, so the message stays, as stored)
        waitFor { vm.getChannelState()!!.messages.value.any { it.text == "[Image]" && it.syncStatus == SyncStatus.COMPLETED } }

        // Ben's side of the channel holds both, the first with Ada's reaction
        signInOnServer("ben@example.com", "ben-pass")
        val benMessages = runBlocking {
            val channel = ChatManager.awaitClient().channel("messaging:u1-u2")
            channel.watch().await().data().messages
        }
        assertEquals(setOf("hi ben", "this is a reply", "[Image]"), benMessages.map { it.text }.toSet())
        assertEquals("image", benMessages.single { it.text == "[Image]" }.attachments.single().type)
        val reacted = runBlocking { ChatManager.awaitClient().getMessage(first.id).await().data() }
        assertEquals(1, reacted.reactionCounts["love"])
    }

    @Test
    fun deletedChatResetsThePage() {
        // the channel watch: the chat deleted (by its owner, Ada, who made it by opening it) resets the page
        signInOnServer("ada@example.com", "ada-pass")
        val activity = openInbox()
        val vm = ViewModelProvider(activity)[ChatViewModel::class.java]
        vm.applyIntent(activity, activity, ChatIntentData(ChatUser("u2", name = "Ben"), "messaging", "u1-u2"), false)
        waitFor { vm.getChannelState()?.loading?.value == false }
        runBlocking { ChatManager.getChatClient().channel("messaging:u1-u2").delete().await() }
        waitFor { vm.uiStateFlow.value.adLoadingState == AdLoadState.RESET }
        assertEquals(AdLoadState.RESET, vm.uiStateFlow.value.adLoadingState)
        InstantChatManager.reset()
    }

    @Test
    fun requestBannersAndAccept() {
        // Cleo follows Ada, Ada does not follow back: Cleo's chat is a request, her banner the sent one
        signInOnServer("cleo@example.com", "cleo-pass")
        val activity = openInbox()
        val cleo = ViewModelProvider(activity)[ChatViewModel::class.java]
        cleo.applyIntent(activity, activity, ChatIntentData(ChatUser("u1", name = "Ada"), "messaging", "u1-u3"), false)
        waitFor { cleo.getChannelState()?.loading?.value == false }
        cleo.sendText("hello ada")
        waitFor { (cleo.messages.value.lastOrNull() as? ChatListItem.Banner)?.bannerType == ChatListItem.Banner.BannerType.SentReq }
        assertEquals(ChatListItem.Banner.BannerType.SentReq, (cleo.messages.value.last() as ChatListItem.Banner).bannerType)
        opened.removeAt(0).destroy()

        // Ada opens it from her requests and gets the received one; accepting makes it a friend chat without a banner
        signInOnServer("ada@example.com", "ada-pass")
        val adaActivity = openInbox()
        val ada = ViewModelProvider(adaActivity)[ChatViewModel::class.java]
        ada.applyIntent(adaActivity, adaActivity, ChatIntentData(ChatUser("u3", name = "Cleo"), "messaging", "u1-u3", isRequest = true), false)
        waitFor { (ada.messages.value.lastOrNull() as? ChatListItem.Banner)?.bannerType == ChatListItem.Banner.BannerType.ReceivedReq }
        assertEquals(ChatListItem.Banner.BannerType.ReceivedReq, (ada.messages.value.last() as ChatListItem.Banner).bannerType)
        ada.requestFollow()
        waitFor { ada.messages.value.none { it is ChatListItem.Banner } }
        assertTrue(ada.messages.value.none { it is ChatListItem.Banner })
    }
}
