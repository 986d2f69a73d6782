/*
 * Drives the edit-profile screen, signed in as ada, against the local ApiServer. screen builds the
 * activity lazily on first use, so each test gets a fresh one, and stop() tears it down. settle()
 * advances the main looper 100 ms on every check, for waits that depend on delayed posts. Results
 * are confirmed by fetching u1 through UserApi. The voice test also compares the result with
 * UserContext's user info.
 */
package pdb.app.user.setting

import android.Manifest
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import java.io.File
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
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.wigets.post.RecoderView
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.setting.personality.PersonalityPickFragment
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.Recorder
import unnamed.TokenStore
import unnamed.UserApi

/** Edit profile → flairs: a typing picked is stored and shown; → voice message: a recording is stored. */
@RunWith(RobolectricTestRunner::class)
class FlairsAndVoiceTest {
    private lateinit var server: ApiServer
    /**
     * Lazy, so the activity is built only after start() has started the server and signed in.
     */
    private val screen by lazy { Robolectric.buildActivity(UserProfileSettingActivity::class.java).setup() }
    private val activity get() = screen.get()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        screen.pause().stop().destroy() // no screen outlives its test
        server.stop()
    }

    /**
     * Idles 100 ms of main-looper time before each check, so delayed work can run between checks.
     */
    private fun settle(done: () -> Boolean) = waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }

    private fun serverUser() = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUser("u1").data!! }

    @Test
    fun pickedTypingShowsInFlairs() {
        val flairs = activity.findViewById<View>(R.id.flairsAction)!!
        settle { flairs.hasText("INTJ") }
        flairs.performClick()
        // Waits until the flairs list has two options bound. Clicking the first leads to the sheet
        // where ENFP is picked.
        settle { (activity.findViewById<ViewGroup>(R.id.rvOptions)?.childCount ?: 0) == 2 }
        activity.findViewById<ViewGroup>(R.id.rvOptions)!!.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val pick = activity.supportFragmentManager.fragments.filterIsInstance<PersonalityPickFragment>().single()
        // The sheet is looked up by tag in the pick fragment's child manager, where it was shown.
        val sheet = pick.childFragmentManager.findFragmentByTag("ColOptionSelectSheet") as DialogFragment
        // Clicks the first view in the sheet whose text matches "ENFP".
        arrayListOf<View>().also { sheet.requireView().findViewsWithText(it, "ENFP", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        settle { flairs.hasText("ENFP") }
        // The server must hold the pick as u1's "Four Letter" personality.
        assertEquals("ENFP", serverUser().personalities!!.single { it.system == "Four Letter" }.personality)
    }

    @Test
    fun recordedVoiceIsStored() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the click, so recording starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.findViewById<View>(R.id.voiceOverlay)!!.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("LeaveUserAudioFragment") as DialogFragment)
        val record = sheet.requireDialog().findViewById<View>(pdb.app.base.R.id.recordingView)!!
        // Under Robolectric the microphone writes nothing: the recording's file is given.
        record.performClick()
        val recorder = sheet.requireDialog().findViewById<RecoderView>(R.id.recorderView)!!.recorder!!
        (Recorder::class.java.getDeclaredField("file").apply { isAccessible = true }.get(recorder) as File)
            .writeBytes(ByteArray(2048) { it.toByte() })
        // The recorder times the recording by the wall clock.
        Thread.sleep(1200)
        // Runs the main-thread work queued during the elapsed second before recording stops.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The second click stops recording, and ivConfirm then submits it.
        record.performClick()
        sheet.requireDialog().findViewById<View>(pdb.app.base.R.id.ivConfirm)!!.performClick()
        settle { !sheet.isAdded }
        val voice = serverUser().voiceAudio()!!
        // The stored voice must last at least 1 and sit under u1's voices path. voice.toString()
        // is the failure message.
        assertTrue(voice.toString(), voice.duration >= 1 && voice.url.contains("voices/u1/"))
        // The signed-in user's local info must carry the same voice as the server.
        assertEquals(voice, UserContext.current().userInfo().value!!.voiceAudio())
    }
}
