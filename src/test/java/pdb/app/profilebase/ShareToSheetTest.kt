/*
 * Shows ShareToSheet over a bare AppCompatActivity with user "u1" signed in and checks three
 * things: the friends row filled from the ApiServer, the copy-link button, and the share-to-others
 * button. Each test signs the user in locally from a one-field JSON object, without calling the
 * server. Both actions under test end with the sheet dismissed, which is checked through isAdded.
 * stop() clears UserContext and stops the server.
 */
package pdb.app.profilebase

import pdb.app.waitFor
import pdb.app.hasText
import pdb.app.startStandInServer
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.app.profilebase.share.ShareToSheet
import pdb.stub.ApiServer
import unnamed.JsonUtils
import pdb.app.repo.user.UserInfo

/** The share sheet: the friends row from the stand-in server, copy link. */
@RunWith(RobolectricTestRunner::class)
class ShareToSheetTest {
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

    @Test
    fun listsTheFollowedFriendsAndCopiesTheLink() {
        // Only the id, "u1", is set on the user, since the JSON holds no other field.
        UserContext.signIn(JsonUtils.gson().fromJson("{\"id\":\"u1\"}", UserInfo::class.java), "session")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShareToSheet.show(activity.supportFragmentManager, "Category", "https://pdb.example/c/1")
        // show() commits a fragment transaction, and idling the looper runs it so the lookup by
        // tag finds the sheet.
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ShareToSheet") as ShareToSheet
        val root = sheet.requireView()
        // The friends load asynchronously. Ben must appear and Cleo must stay absent, which shows
        // the row lists only the friends the server returns for u1.
        waitFor { root.hasText("Ben") }
        assertTrue(root.hasText("Ben"))
        assertFalse(root.hasText("Cleo"))

        root.requireViewById<View>(R.id.ivCopyLink).performClick()
        // Runs the click's posted work, including the dismissal, before the clipboard and isAdded
        // are checked.
        ShadowLooper.idleMainLooper()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://pdb.example/c/1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying the link also closes the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun shareToOtherAppsHandsTheLinkToTheChooser() {
        UserContext.signIn(JsonUtils.gson().fromJson("{\"id\":\"u1\"}", UserInfo::class.java), "session")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShareToSheet.show(activity.supportFragmentManager, "Category", "https://pdb.example/c/1")
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ShareToSheet") as ShareToSheet
        sheet.requireView().requireViewById<View>(R.id.bgShareToOthers).performClick()
        ShadowLooper.idleMainLooper()
        // The started intent is the chooser itself. The intent it wraps under EXTRA_INTENT is the
        // one carrying the link.
        val chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer APIs, and the suppression keeps
        // that call without a warning.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://pdb.example/c/1", send.getStringExtra(Intent.EXTRA_TEXT))
        // Handing the link to the chooser closes the sheet as well.
        assertFalse(sheet.isAdded)
    }
}
