/*
 * Drives the group screen (NewGroupActivity) through Robolectric and checks each outcome by
 * reading the group back over GroupChatApi, not only from the views. The helpers open, rename and
 * manage press real views, then idle the main looper so that posted fragment transactions land
 * before the next lookup. Each test signs in before it opens the screen. stop disconnects the chat
 * client, clears UserContext and stops the server, in that order.
 */
package pdb.app.chat.groups

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.R as BaseR
import pdb.app.chat.R
import pdb.app.common.UserContext
import pdb.app.fundation.CropImageFragment
import pdb.app.hasText
import pdb.app.im.api.GroupChatApi
import pdb.app.inbox.InboxActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import unnamed.ChatManager
import unnamed.TokenStore

/** Creating a group (NewGroupActivity) and managing one: members, name, visibility. */
@RunWith(RobolectricTestRunner::class)
class GroupManageTest {
    /**
     * Started in a field initializer, and JUnit makes a new instance for each test, so every test
     * gets its own server, which stop ends.
     */
    private val server = startStandInServer()
    /**
     * A getter, so each use asks TokenStore again instead of keeping a client built before
     * sign-in.
     */
    private val api get() = TokenStore.retrofit().create(GroupChatApi::class.java)

    @After
    fun stop() {
        // The disconnect is awaited in a blocking call, so the chat client is down before the user
        // context is cleared and the server stops.
        runBlocking { ChatManager.getChatClient().disconnect().await() }
        UserContext.clear()
        server.stop()
    }

    /**
     * A null id opens the screen in create mode, as in the first test; "g2" opens an existing
     * group to manage.
     */
    private fun open(id: String?): FragmentActivity =
        Robolectric.buildActivity(NewGroupActivity::class.java, Intent().putExtra("id", id)).setup().get()
    /**
     * Member ids in the server's order; the !! fails the test if the response carries no data.
     */
    private fun members() = runBlocking { api.members("g2").data!!.map { it.id } }
    private fun group() = runBlocking { api.getGroup("g2").data!!.groupChat }

    /**
     * Opens the name editor, types name and presses done. Each idle lets the fragment transaction
     * or the click's follow-up run before the next view lookup.
     */
    private fun rename(activity: FragmentActivity, name: String) {
        activity.requireViewById<View>(R.id.nameAction).performClick()
        ShadowLooper.idleMainLooper()
        val edit = activity.supportFragmentManager.findFragmentByTag("EditGroupNameFragment")!!.requireView()
        edit.requireViewById<EditText>(BaseR.id.common_edit).setText(name)
        edit.requireViewById<View>(BaseR.id.common_done).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Builds a fresh InboxActivity and returns whether name is shown once the wait ends.
     */
    private fun chatsShow(name: String) = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        .window.decorView.let { waitFor { it.hasText(name) }; it.hasText(name) }

    @Test
    fun createdGroupShowsInTheChatsListAndABlankNameIsRefused() {
        signInOnServer("ada@example.com", "ada-pass")
        val activity = open(null)
        val create = activity.requireViewById<View>(R.id.tvCreate)
        // In create mode the create button stays hidden until a name is accepted.
        assertFalse(create.isVisible)
        // A blank name is refused: the editor fragment is still added afterwards, and create stays
        // hidden.
        rename(activity, "   ")
        assertTrue(activity.supportFragmentManager.findFragmentByTag("EditGroupNameFragment")!!.isAdded)
        assertFalse(create.isVisible)
        // Pops the editor that is still open, so the next rename finds the fragment it opens and
        // not this one.
        activity.supportFragmentManager.popBackStackImmediate()
        rename(activity, "Night Readers")
        assertTrue(create.isVisible)
        create.performClick()
        // Creating finishes the screen, and then the new group must be listed in the inbox.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing && chatsShow("Night Readers"))
    }

    /** Taps the add (or remove) cell of a grid of [cells], then picks and submits [pick]. */
    private fun manage(activity: FragmentActivity, cells: Int, add: Boolean, pick: String): MemberManagerFragment {
        val grid = activity.requireViewById<RecyclerView>(R.id.rvMembers)
        // Waits until every cell is attached: the member cells, then the add cell second to last,
        // then the remove cell last. With cells = 3 and add, index 1 is tapped; with cells = 4 and
        // remove, index 3 is tapped.
        waitFor { grid.childCount == cells }
        grid.getChildAt(if (add) cells - 2 else cells - 1).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if the tap opened no manager fragment or opened more than one.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MemberManagerFragment>().single()
        val view = (fragment.requireView() as FrameLayout).getChildAt(0) as ManagerGroupMembersView
        // The member list loads asynchronously; selecting before pick appears would make first
        // throw.
        waitFor { view.state.members.orEmpty().any { it.id == pick } }
        view.requestSelected(view.state.members!!.first { it.id == pick })
        view.requestSubmit()
        return fragment
    }

    @Test
    fun adminAddsAMemberWhoSeesItRenamesMakesPrivateAndRemovesThem() {
        signInOnServer("cleo@example.com", "cleo-pass")
        val activity = open("g2")
        // g2 starts with u3 alone, so the grid has one member cell plus the add and remove cells.
        val added = manage(activity, 3, true, "u1")
        // The test waits for the manager fragment to leave before it reads the members from the
        // server.
        waitFor { !added.isAdded }
        assertEquals(listOf("u3", "u1"), members())
        // The added member's account must see the group in its inbox; cleo then signs back in to
        // go on managing.
        signInOnServer("ada@example.com", "ada-pass")
        assertTrue(chatsShow("Night Owls"))
        signInOnServer("cleo@example.com", "cleo-pass")

        rename(activity, "Owls Club")
        waitFor { group().name == "Owls Club" }
        // One tap switches the public group to private, which the read-back from the server
        // confirms.
        activity.requireViewById<View>(R.id.publicPrivateAction).performClick()
        waitFor { group().isPublic == false }
        assertEquals("Owls Club" to false, group().let { it.name to it.isPublic })

        // With two members there are four cells, and index 3 is the remove cell.
        manage(activity, 4, false, "u1")
        // Removal is confirmed in an alert dialog, and its positive button commits it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { members().size == 1 }
        assertEquals(listOf("u3"), members())
    }

    @Test
    fun aCroppedAvatarIsUploadedAndTheGroupTakesItsAddress() {
        signInOnServer("cleo@example.com", "cleo-pass")
        val activity = open("g2")
        val file = File(activity.cacheDir, "group_avatar.jpg")
        // cropTo gets an 8x8 bitmap, the ratio 1f and the target file, whose Uri then goes to the
        // view model as the crop result.
        CropImageFragment.cropTo(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f, file)
        // Taken from the activity's ViewModelProvider, so it is the instance the screen uses;
        // setting the avatar here starts the upload without the crop UI.
        ViewModelProvider(activity)[ManageGroupInfoViewModel::class.java]
            .setAvatar(CropImageFragment.CropResult(1, Uri.fromFile(file), 8, 8))
        // Done once the group's icon address starts with this server's base URL.
        waitFor { group().icon.picURL?.startsWith(server.baseUrl()) == true }
        assertTrue(group().icon.picURL!!.startsWith(server.baseUrl()))
    }

    @Test
    fun aOneToOneChatPartnerIsAmongTheMembersToAdd() {
        signInOnServer("cleo@example.com", "cleo-pass")
        // A messaging channel with u4 makes u4 a one-to-one partner, so the add picker must offer
        // u4.
        runBlocking { ChatManager.awaitClient().channel("messaging", "u3-u4").create(listOf("u4"), emptyMap()).await() }
        val added = manage(open("g2"), 3, true, "u4")
        waitFor { !added.isAdded }
        assertEquals(listOf("u3", "u4"), members())
    }
}
