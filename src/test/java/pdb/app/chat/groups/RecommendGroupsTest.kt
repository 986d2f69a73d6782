/*
 * Checks the recommended-groups route, its paging source and joining, with a server started and
 * ada signed in before each test. One test follows the route, builds the activity from the started
 * intent and joins a group through the screen's view model. The other loads ChatPagingSource pages
 * directly. Joining completes asynchronously, so settle alternates main-looper idling with real
 * sleeps until the callback has run.
 */
package pdb.app.chat.groups

import android.os.Looper
import androidx.paging.PagingSource
import java.util.concurrent.TimeUnit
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
import pdb.app.common.UserContext
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.stub.ApiServer
import unnamed.ChatManager

/** Recommended groups ("/chat/recommend_groups"): the list from the server, page two, joining. */
@RunWith(RobolectricTestRunner::class)
class RecommendGroupsTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        UserContext.clear()
        server.stop()
    }

    /**
     * Runs at most 150 rounds of 20 ms looper time and a 20 ms sleep, about 6 s of wall time. It
     * returns without failing when until never holds, so callers assert afterwards.
     */
    private fun settle(until: () -> Boolean) {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun routeOpensTheScreenAndJoinMakesTheUserAMember() {
        // The router only starts an intent, and the activity is then built by hand from
        // nextStartedActivity.
        Router.toRecommendGroups()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RecommendGroupChatActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(RecommendGroupChatActivity::class.java, intent).setup().get()
        val vm = androidx.lifecycle.ViewModelProvider(activity)[RecommendGroupChatViewModel::class.java]
        // A separate paging source with page size 10 finds group g1, instead of reading the
        // screen's list.
        val page = runBlocking { ChatPagingSource().load(PagingSource.LoadParams.Refresh(null, 10, false)) }
        val group = (page as PagingSource.LoadResult.Page).data.first { it.groupId == "g1" }
        assertEquals("INTJ Lounge", group.name)

        val cid = "livestream:g1"
        // Watching g1's channel fails before the join; this is the baseline for the membership
        // check below.
        assertTrue(runBlocking { ChatManager.awaitClient().channel(cid).watch().await() }.isError)
        var joined = false
        vm.join(group) { joined = true }
        settle { joined }
        assertTrue(joined)
        // Once joined, the channel can be watched and its members must include u1.
        val channel = runBlocking { ChatManager.awaitClient().channel(cid).watch().await() }.data()
        assertTrue(channel.members.any { it.user.id == "u1" })
    }

    @Test
    fun secondPageSendsTheCursorAndDiffers() = runBlocking {
        val source = ChatPagingSource()
        val first = source.load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        // The Append load passes the first page's nextKey; the null nextKey on the second page
        // marks the end.
        val second = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 10, false)) as PagingSource.LoadResult.Page
        // Ten groups and then three, 13 in all, with no third page.
        assertEquals(10, first.data.size)
        assertEquals(listOf("ENFP Sunshine", "Music Typing", "Gamers Hub"), second.data.map { it.name })
        assertEquals(null, second.nextKey)
        // the daily ranks are shown on the first page's top three only
        assertEquals(3, first.data.count { it.isDiscoveryAwardText != null })
        assertTrue(second.data.all { it.isDiscoveryAwardText == null })
    }
}
