package pdb.app.profilebase

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import unnamed.TokenStore

/** The share sheet: the friends row from the stand-in server, copy link. */
@RunWith(RobolectricTestRunner::class)
class ShareToSheetTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("${app.packageName}_preferences", 0).edit()
            .putString(TokenStore.KEY_API_DOMAIN, server.baseUrl()).commit()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    @Test
    fun listsTheFollowedFriendsAndCopiesTheLink() {
        UserContext.signIn(JsonUtils.gson().fromJson("{\"id\":\"u1\"}", UserInfo::class.java), "session")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShareToSheet.show(activity.supportFragmentManager, "Category", "https://pdb.example/c/1")
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ShareToSheet") as ShareToSheet
        val root = sheet.requireView()
        waitFor { root.hasText("Ben") }
        assertTrue(root.hasText("Ben"))
        assertFalse(root.hasText("Cleo"))

        root.requireViewById<View>(R.id.ivCopyLink).performClick()
        ShadowLooper.idleMainLooper()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://pdb.example/c/1", clipboard.primaryClip!!.getItemAt(0).text.toString())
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
        val chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://pdb.example/c/1", send.getStringExtra(Intent.EXTRA_TEXT))
        assertFalse(sheet.isAdded)
    }
}
