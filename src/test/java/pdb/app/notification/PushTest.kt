/*
 * Covers push handling for a signed-in user: registering the messaging token and showing incoming
 * messages. Registration is checked through a per-user flag in LocalPrefs, which must be set only
 * when the server accepted the token. PDBFirebaseMessagingService must show a message in the app
 * while an activity is in front. Once that activity has stopped, it must post a system
 * notification whose intent carries the message's link as data. stop clears the user and stops the
 * server.
 */
package pdb.app.notification

import pdb.app.signInOnServer
import pdb.app.startStandInServer
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import pdb.app.RegisterFcmTokenLoop
import pdb.app.SendFcmToken
import pdb.app.common.UserContext
import pdb.app.login.LauncherActivity
import pdb.stub.ApiServer
import unnamed.LocalPrefs

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start(): Unit = runBlocking {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun tokenIsRegisteredForTheSignedInUserOnly(): Unit = runBlocking {
        // with(...) { invoke() } runs the loop's invoke once for u1.
        with(RegisterFcmTokenLoop("u1")) { invoke() }
        assertTrue(LocalPrefs.instance().getBoolean("fcm_token_posted_u1"))

        // Another user's token with u1's session: the server refuses it and it is not marked posted.
        SendFcmToken("u2", PDBFirebaseMessagingService.fetchToken()!!)()
        assertFalse(LocalPrefs.instance().getBoolean("fcm_token_posted_u2"))
    }

    /**
     * Builds a message as the service receives one: the gcm.notification keys give title and body,
     * and link is a plain data field.
     */
    private fun push(title: String, body: String) = RemoteMessage(Bundle().apply {
        putString("gcm.notification.title", title)
        putString("gcm.notification.body", body)
        putString("link", "pdb:///user/u2")
    })

    /**
     * Collects the text of every TextView under a view, depth first, so an in-app message added
     * anywhere in the window is found.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pushShowsTheInAppToastInFrontElseANotification() {
        // Signed out, the launcher stays on the login screen.
        UserContext.clear()
        val service = Robolectric.setupService(PDBFirebaseMessagingService::class.java)
        val screen = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val activity = screen.get()
        service.onMessageReceived(push("Grace followed you", "Say hello"))
        // The in-app display is posted to the main looper; idling runs it before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Grace followed you", "Say hello")))

        // Paused and stopped, the app is no longer in front, so the next message must go to the
        // notification manager.
        screen.pause().stop()
        service.onMessageReceived(push("New message", "Hi there"))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification: the first message was shown in the app, not posted.
        assertEquals(1, posted.size)
        assertEquals("New message", shadowOf(posted[0]).contentTitle)
        assertEquals("pdb:///user/u2", shadowOf(posted[0].contentIntent).savedIntent.dataString)
        // Destroyed and idled so that the screen's pending main-looper work runs before stop.
        screen.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
