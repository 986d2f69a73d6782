package pdb.app.chat

import android.view.View
import io.getstream.chat.android.client.models.Attachment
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
import pdb.app.chat.message.holder.LinkMessageViewHolder
import pdb.app.chat.message.holder.LoadingOlderMessageHolder
import pdb.app.chat.message.holder.MusicMessageViewHolder
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import pdb.app.im.api.GroupChatApi
import unnamed.AdLoadState
import unnamed.ChatListItem
import unnamed.ChatManager
import unnamed.TokenStore

/** The chat screen opened by its route, as "say hi" on a profile opens it: messages show, sends, replies, reactions, actions; a group link joins the group. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Filled by open and by the request test, and emptied only by destroying each controller in
     * stop.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        // destroyed, so that no chat of this test goes on into the next
        opened.forEach { it.destroy() }
        // Runs the callbacks posted by the destroy calls before the chat client is disconnected
        // and the server is stopped.
        ShadowLooper.idleMainLooper()
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        UserContext.clear()
        server.stop()
    }

    /**
     * The defaults open Ada's one-to-one chat with Ben. When a link is given, it must be accepted
     * by Router.tryRoute, which covers the deep-link path; otherwise Router.toChat is called
     * directly.
     */
    private fun open(id: String = "u1-u2", target: String = "u2", link: String? = null): ChatFragment {
        // Idling before and after the route lets any posted work run, so that nextStartedActivity
        // holds the chat intent.
        ShadowLooper.idleMainLooper()
        if (link != null) assertTrue(Router.tryRoute(link)) else Router.toChat("messaging", id, target)
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, which attaches the
        // fragment; single() fails if there is not exactly one ChatFragment.
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).also { opened += it }.setup().get()
        return activity.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
    }

    /**
     * Keeps only message rows, so that counts and the first element ignore headers, banners,
     * separators and user cards.
     */
    private fun ChatFragment.messageItems() = binding.rvMessages.adapter!!.let { a ->
        (a as pdb.app.chat.message.ChatMassageAdapter).items.filterIsInstance<ChatListItem.MessageItem>()
    }

    /** The row of the message [text] is drawn on screen (scrolled to). */
    private fun ChatFragment.shows(text: String): Boolean {
        val rv = binding.rvMessages
        val position = (rv.adapter as pdb.app.chat.message.ChatMassageAdapter).items
            .indexOfFirst { it is ChatListItem.MessageItem && it.message.text == text }
        // A missing message gives false straight away, which waitFor turns into another poll.
        if (position < 0) return false
        rv.scrollToPosition(position)
        // Idling for 50 ms lets the scroll lay out the row, so findViewHolderForAdapterPosition
        // can find a bound holder; an unbound row gives null and so false.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        return rv.findViewHolderForAdapterPosition(position)?.itemView?.hasText(text) == true
    }

    @Test
    fun groupLinkJoinsASeededGroupAndShowsTheErrorStateForAnUnknownOne() {
        signInOnServer("ada@example.com", "ada-pass")
        // Joining goes through the join_group deep link for the seeded group g2.
        val joined = open(link = "pdb:///join_group?id=g2")
        waitFor { joined.viewModel.getChannelState()?.loading?.value == false }
        // The server's own member list is read through the group API, which shows that the join
        // reached the server and not only the screen.
        val members = runBlocking { TokenStore.retrofit().create(GroupChatApi::class.java).members("g2").data!!.map { it.id } }
        assertTrue("u1" in members)
        // the top bar shows the group's name and member count
        val title = joined.requireActivity().findViewById<pdb.app.common.billing.UsernameView>(R.id.tvChatUsername)!!
        val present = joined.requireActivity().findViewById<android.widget.TextView>(R.id.tvChatUserPresent)!!
        // Both the title text and the visibility of the count are awaited, since the top bar fills
        // in after the channel loads.
        waitFor { title.textView.text.toString() == "Night Owls" && present.isShown }
        assertEquals("Night Owls", title.textView.text.toString())
        assertEquals("2 members", present.text.toString())
        // A second chat is opened for an id the server does not know, and its state layout is
        // expected to end in ERROR.
        val unknown = open(link = "pdb:///join_group?id=ng404")
        waitFor { unknown.binding.stateLayout.state == AdLoadState.ERROR }
        assertEquals(AdLoadState.ERROR, unknown.binding.stateLayout.state)
    }

    @Test
    fun opensSendsRepliesReactsAndActs() {
        // Ben wrote first; Ada opens the chat
        signInOnServer("ben@example.com", "ben-pass")
        runBlocking {
            val channel = ChatManager.awaitClient().channel("messaging:u1-u2")
            channel.watch().await()
            // Ben seeds 54 "older" messages and then "hi ada", 55 in all, so the first page of 50
            // cannot hold every message.
            repeat(54) { channel.sendMessage(Message(text = "older $it")).await() }
            assertTrue(channel.sendMessage(Message(text = "hi ada")).await().isSuccess)
        }
        // Ben's client is disconnected before Ada signs in, so her session starts on a client of
        // its own.
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        signInOnServer("ada@example.com", "ada-pass")
        val fragment = open()
        waitFor { fragment.shows("hi ada") }
        assertTrue(fragment.shows("hi ada"))
        // a one-to-one chat's top bar shows the other user
        assertEquals("Ben", fragment.requireActivity().findViewById<pdb.app.common.billing.UsernameView>(R.id.tvChatUsername)!!.textView.text.toString())
        // opening at the newest message marks the chat read
        val state = fragment.viewModel.getChannelState()!!
        // Waits until Ada's read entry and the channel's unread count both drop to 0 after opening
        // at the newest message.
        waitFor { state.reads.value.any { it.user.id == "u1" && it.unreadMessages == 0 } && state.unreadCount.value == 0 }
        assertEquals(0, state.unreadCount.value)
        // the newest 50 show; pulling the list down loads the older ones
        assertEquals(50, fragment.messageItems().size)
        fragment.viewModel.loadMore()
        waitFor { fragment.messageItems().size == 55 }
        assertEquals("older 0", fragment.messageItems().first().message.text)

        // an empty input has no send button; typed text is sent and shows
        val input = fragment.binding.chatInputPanel.getBinding()
        // While the input is empty the send button is GONE.
        assertEquals(View.GONE, input.ivSend.visibility)
        input.etChatInput.setText("hello ben")
        input.ivSend.performClick()
        // A sent message counts only once it has not failed and carries a non-empty id.
        waitFor { fragment.messageItems().any { it.message.text == "hello ben" && it.isFailed.not() && it.message.id.isNotEmpty() } }
        assertTrue(fragment.shows("hello ben"))
        // The input is cleared after a send.
        assertEquals("", input.etChatInput.text.toString())

        // long press on Ben's message: the action menu, then Reply; the next send replies to it
        val adapter = fragment.binding.rvMessages.adapter as pdb.app.chat.message.ChatMassageAdapter
        val position = adapter.items.indexOfFirst { it is ChatListItem.MessageItem && it.message.text == "hi ada" }
        fragment.binding.rvMessages.scrollToPosition(position)
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        val holder = fragment.binding.rvMessages.findViewHolderForAdapterPosition(position)!!
        // The adapter's item click listener opens the action menu, which is found by its fragment
        // tag.
        adapter.itemClickListener!!.onItemClick(adapter, holder.itemView, position)
        ShadowLooper.idleMainLooper()
        val menu = fragment.parentFragmentManager.findFragmentByTag("MessageModActionFragment") as MessageModActionFragment
        val reply = menu.requireView().findViewById<View>(pdb.app.base.R.id.common_reply)
        // The menu offers Report as well as Reply.
        assertTrue(menu.requireView().findViewById<View>(pdb.app.base.R.id.common_report) != null)
        reply!!.performClick()
        // Reply sets replyMessage on the view model, and the next send links to that message.
        waitFor { fragment.viewModel.replyMessage.value != null }
        input.etChatInput.setText("a reply")
        input.ivSend.performClick()
        waitFor { fragment.messageItems().any { it.message.text == "a reply" && it.message.replyMessageId != null } }
        val hiAda = fragment.messageItems().single { it.message.text == "hi ada" }.message
        // The reply's replyMessageId must be the id of "hi ada".
        assertEquals(hiAda.id, fragment.messageItems().single { it.message.text == "a reply" }.message.replyMessageId)

        // a reaction picked in the long-press menu is stored on the message and shows on its row
        adapter.itemClickListener!!.onItemClick(adapter, fragment.binding.rvMessages.findViewHolderForAdapterPosition(position)!!.itemView, position)
        ShadowLooper.idleMainLooper()
        (fragment.parentFragmentManager.findFragmentByTag("MessageModActionFragment") as MessageModActionFragment)
            .requireView().findViewWithTag<View>("haha").performClick()
        // Each call looks the position up again, because the adapter's items can change between
        // polls.
        val hahaShown = { fragment.shows("hi ada") && fragment.binding.rvMessages.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it is ChatListItem.MessageItem && it.message.text == "hi ada" })!!.itemView.hasText("\uD83D\uDE02") }
        waitFor { fragment.messageItems().single { it.message.text == "hi ada" }.message.reactionCounts["haha"] == 1 && hahaShown() }
        assertTrue(hahaShown())

        // a double tap reacts with the default reaction
        adapter.onMessageDoubleClick!!.invoke(fragment.messageItems().single { it.message.text == "hi ada" })
        waitFor { fragment.messageItems().single { it.message.text == "hi ada" }.message.reactionCounts["love"] == 1 }
        assertEquals(1, fragment.messageItems().single { it.message.text == "hi ada" }.message.reactionCounts["love"])
    }

    @Test
    fun linkMusicAndLoadOlderRowsShowThroughTheirHolders() {
        signInOnServer("ben@example.com", "ben-pass")
        runBlocking {
            val channel = ChatManager.awaitClient().channel("messaging:u1-u2")
            channel.watch().await()
            // Ben seeds 50 "older" messages, then a link and a music message, 52 in all. The first
            // page of 50 leaves "older 0" and "older 1" unloaded, so a load-older header heads the
            // list.
            repeat(50) { channel.sendMessage(Message(text = "older $it")).await() }
            channel.sendMessage(Message(text = "look", attachments = mutableListOf(Attachment(ogUrl = "https://example.com/a", title = "A page")))).await()
            channel.sendMessage(Message(text = "[Music]", extraData = mutableMapOf("customMessageType" to "musicTrack", "musicTrack" to mapOf("title" to "A song")))).await()
            ChatManager.getChatClient().disconnect().await()
        }
        signInOnServer("ada@example.com", "ada-pass")
        val fragment = open()
        val rv = fragment.binding.rvMessages
        val adapter = rv.adapter as pdb.app.chat.message.ChatMassageAdapter
        // Scrolls to the row and idles 50 ms so that a holder is bound before it is returned.
        fun holderAt(index: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            rv.scrollToPosition(index)
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            return rv.findViewHolderForAdapterPosition(index)!!
        }
        // Waits until both the header and the music row, the row with messageType 4, are present.
        waitFor { adapter.items.firstOrNull() is ChatListItem.LoadHeaderItem && fragment.messageItems().any { it.messageType == 4 } }
        val link = holderAt(adapter.items.indexOfFirst { (it as? ChatListItem.MessageItem)?.message?.text == "look" })
        assertTrue(link is LinkMessageViewHolder && link.itemView.hasText("A page"))
        // The row with messageType 4 is expected to bind to MusicMessageViewHolder and show the
        // track title taken from extraData.
        val music = holderAt(adapter.items.indexOfFirst { (it as? ChatListItem.MessageItem)?.messageType == 4 })
        assertTrue(music is MusicMessageViewHolder && music.itemView.hasText("A song"))

        // the load-older row heads the list while older messages wait; its tap loads them
        val older = holderAt(0)
        assertTrue(older is LoadingOlderMessageHolder)
        // Tapping the header's tvLoadAction loads the two older messages: 50 + 2 = 52 rows, with
        // "older 0" first and no header left.
        older.itemView.findViewById<View>(R.id.tvLoadAction)!!.performClick()
        waitFor { fragment.messageItems().size == 52 }
        assertEquals("older 0", fragment.messageItems().first().message.text)
        assertTrue(adapter.items.none { it is ChatListItem.LoadHeaderItem })
    }

    @Test
    fun receivedRequestIsAcceptedFromItsBanner() {
        // Cleo (who follows Ada, not followed back) writes first: for Ada it is a request
        signInOnServer("cleo@example.com", "cleo-pass")
        runBlocking {
            // Cleo writes in the u1-u3 channel, which makes it a request on Ada's side.
            val channel = ChatManager.awaitClient().channel("messaging:u1-u3")
            channel.watch().await()
            channel.sendMessage(Message(text = "hello ada")).await()
            ChatManager.getChatClient().disconnect().await()
        }
        signInOnServer("ada@example.com", "ada-pass")
        ShadowLooper.idleMainLooper()
        // The activity is opened by hand here, without the intent-class check that open makes.
        Router.toChat("messaging", "u1-u3", "u3")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val fragment = Robolectric.buildActivity(ChatActivity::class.java, intent).also { opened += it }.setup().get()
            .supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val rv = fragment.binding.rvMessages
        val adapter = rv.adapter as pdb.app.chat.message.ChatMassageAdapter
        waitFor { adapter.items.lastOrNull() is ChatListItem.Banner }
        // The banner was awaited as the last item, so its position is itemCount - 1.
        val position = adapter.itemCount - 1
        assertEquals(ChatListItem.Banner.BannerType.ReceivedReq, (adapter.items[position] as ChatListItem.Banner).bannerType)
        rv.scrollToPosition(position)
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The banner's tvAction accepts the request; the banner is then expected to leave the
        // list.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.tvAction)!!.performClick()
        waitFor { adapter.items.none { it is ChatListItem.Banner } }
        assertTrue(adapter.items.none { it is ChatListItem.Banner })
    }

    @Test
    fun anUnknownAgeShowsTheBirthYearWarningWhichOpensItsConfirmation() {
        signInOnServer("cleo@example.com", "cleo-pass")
        // Cleo opens her chat with Ada, u1; the test expects Cleo's unknown age to bring up the
        // birth-year warning.
        val fragment = open("u1-u3", "u1")
        waitFor { fragment.getBirthYearWarningBinding()?.root?.isShown == true }
        val warning = fragment.getBirthYearWarningBinding()!!
        assertEquals(fragment.getString(pdb.app.wording.R.string.chat_list_confirm_birth_year_title), warning.tvTitle.text.toString())
        // The warning's action starts BirthConfirmActivity, which Robolectric records as the next
        // started activity.
        warning.tvAction.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(pdb.app.im.birth.BirthConfirmActivity::class.java.name, next.component!!.className)
    }
}
