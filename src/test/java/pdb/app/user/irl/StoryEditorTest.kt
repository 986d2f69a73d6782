/*
 * Exercises the story editor from route to server. openEditor writes a small blue PNG into the app
 * cache, routes to the editor with its file URI and builds the started activity with a visible
 * window. done() presses Done and advances the main looper 300 ms, so the dialog or upload that
 * follows can start. Results are checked through StoryApi directly: fetchPreview shows the
 * author's own stories, and feeds, after signing in as ben, shows what another user sees.
 */
package pdb.app.user.irl

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.irl.editor.StoryEditorActivity
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.StoryApi
import unnamed.TokenStore

/**
 * The story editor ("/story/editor", as onboarding's story step opens it with a picked image): a
 * story without a label asks for one, a labelled one is uploaded and stored on the server, where
 * it shows on the user's IRL profile and in another user's story feed; a blocked label is refused.
 */
@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {
    private lateinit var server: ApiServer
    /**
     * Kept outside the tests so stop() can destroy the activity. Null if openEditor never ran.
     */
    private var editor: org.robolectric.android.controller.ActivityController<StoryEditorActivity>? = null

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        editor?.destroy()
        server.stop()
    }

    /**
     * A getter, so each use calls TokenStore.retrofit() again instead of keeping a client built
     * under ada's sign-in.
     */
    private val api get() = TokenStore.retrofit().create(StoryApi::class.java)

    private fun openEditor(): StoryEditorActivity {
        val app = RuntimeEnvironment.getApplication()
        // A 90×160 bitmap filled with blue and saved as a PNG at quality 100 gives the editor a
        // real image file to load.
        val file = File(app.cacheDir, "beach.png")
        file.outputStream().use {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        ShadowLooper.idleMainLooper()
        Router.toStoryEditor(Uri.fromFile(file))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(app).nextStartedActivity
        // visible() attaches the window so clicks and dialogs behave as on screen. The controller
        // is stored before setup(), so teardown still finds it if setup throws.
        return Robolectric.buildActivity(StoryEditorActivity::class.java, intent).also { editor = it }.setup().visible().get()
    }

    /**
     * Returns the first EditText found depth-first inside the mask editor, or null if there is
     * none.
     */
    private fun View.labelField(): EditText? = when (this) {
        is EditText -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).labelField() }
        else -> null
    }

    private fun done(activity: StoryEditorActivity) {
        activity.requireViewById<View>(R.id.tvDone).performClick()
        // A fixed 300 ms of simulated time lets delayed work after the click run. Any later
        // asynchronous work is covered by the waits in the tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun labelledStoryIsStoredAndShownOnProfileAndInFeed() {
        val activity = openEditor()
        val field = activity.requireViewById<View>(R.id.storyMaskEditor).labelField()!!
        done(activity)
        // no label yet: the tips dialog, and nothing sent
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.hasText("Add a label?"))
        ShadowDialog.getLatestDialog().dismiss()
        field.setText("Weekend hike")
        done(activity)
        // The activity finishing marks the end of the save. The checks below then read the result
        // from the server.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)

        val mine = runBlocking { api.fetchPreview("u1") }.data.profile.irls!!
        assertEquals(1, mine.size)
        assertTrue(mine[0].labelMetadata!!.contains("Weekend hike"))
        // The stored image must be served from the test server's upload path, not from the local
        // file URI.
        assertTrue(mine[0].imagePreviewUrl!!.startsWith(server.baseUrl() + "uploads/irl/"))

        signInOnServer("ben@example.com", "ben-pass")
        val feed = runBlocking { api.feeds("", 10) }.data.result!!
        // Ben's feed must hold exactly the same story list for u1 as ada's own preview. single()
        // fails unless u1 appears exactly once.
        assertEquals(mine, feed.single { it.user.id == "u1" }.irls)
    }

    @Test
    fun blockedLabelShowsTheContentBlock() {
        val activity = openEditor()
        activity.requireViewById<View>(R.id.storyMaskEditor).labelField()!!.setText("nsfw")
        done(activity)
        // The dialog offering "Replace" may appear only after a server round trip, so the test
        // waits for it.
        waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.hasText("Replace") == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.hasText("Replace"))
        // For a refused label, the editor stays open and no story is stored for u1.
        assertTrue(!activity.isFinishing)
        assertTrue(runBlocking { api.fetchPreview("u1") }.data.profile.irls!!.isEmpty())
    }
}
