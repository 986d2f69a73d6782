/*
 * Signs in, opens the inbox on its Notifications tab and checks both the rows and the server's
 * unread count, which must drop from three to zero once the tab is shown. Rows are reached through
 * the ViewPager2's inner RecyclerView, whose page at position 2 is itself the notification list,
 * so the test depends on that nesting. Clicking parts of a row must start the matching screen with
 * the right extras.
 */
package pdb.app.inbox

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.repo.inbox.InboxSummaryApi
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The inbox's Notifications tab lists the seeded notifications, clears the unread count, and a row opens its target. */
@RunWith(RobolectricTestRunner::class)
class InboxNotificationsTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /**
     * Asks the server for the unread count rather than reading a badge, so the check reflects what
     * was stored.
     */
    private fun unread() = runBlocking {
        TokenStore.retrofit().create(InboxSummaryApi::class.java).summary().data!!.notificationUnread
    }

    @Test
    fun listsNotificationsAndOpensTheirTargets() {
        signInOnServer("ada@example.com", "ada-pass")
        assertEquals(3, unread())
        val activity = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Page 2 is the Notifications tab; false skips the scroll animation.
        root.findViewById<ViewPager2>(R.id.tabPager)!!.setCurrentItem(2, false)
        waitFor { root.hasText("liked your post in General") }
        // ViewPager2's first child is its internal RecyclerView; the holder at position 2 is the
        // page, which is itself a RecyclerView of rows.
        val list = activity.findViewById<ViewPager2>(R.id.tabPager)!!.let { pager ->
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView as RecyclerView
        }
        // newest first: the follow by Ben, then the like of a post in board General
        waitFor { list.childCount >= 2 }
        val follow = list.getChildAt(0)
        assertEquals("Ben", follow.findViewById<android.widget.TextView>(R.id.tvUserTitle)!!.text.toString())
        assertEquals("Cleo and Ben", list.getChildAt(1).findViewById<android.widget.TextView>(R.id.tvUserTitle)!!.text.toString())
        // Showing the list marks the notifications read on the server; the wait covers that
        // request's round trip.
        waitFor { unread() == 0 }
        assertEquals(0, unread())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The follow row's cover opens the follower's profile, while the like row's extra area
        // opens the board with its id.
        follow.findViewById<View>(R.id.ivMainCover)!!.performClick()
        assertEquals("pdb.app.user.UserProfileActivity", app.nextStartedActivity.component!!.className)
        list.getChildAt(1).findViewById<View>(R.id.extendContainer)!!.performClick()
        val board = app.nextStartedActivity
        assertEquals("pdb.app.profilebase.board.BoardDetailActivity", board.component!!.className)
        assertEquals("b1", board.getStringExtra("id"))
    }
}
