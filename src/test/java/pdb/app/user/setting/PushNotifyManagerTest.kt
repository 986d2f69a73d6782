package pdb.app.user.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.provider.Settings
import android.view.View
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
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.appsetting.AppSettingActivity
import pdb.app.waitFor
import pdb.stub.ApiServer

/** App settings → Notifications: the system's notification and push channel states, each opening its settings. */
@RunWith(RobolectricTestRunner::class)
class PushNotifyManagerTest {
    private lateinit var server: ApiServer
    /**
     * The Robolectric application whose notification manager the page reads; the channel change
     * below goes through the same manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ben@example.com", "ben-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun rowsShowTheSystemStatesAndOpenTheirSettings() {
        val controller = Robolectric.buildActivity(AppSettingActivity::class.java).setup()
        val activity = controller.get()
        // The settings list and the notification page both appear asynchronously, so each row is
        // looked up only after its wait.
        waitFor { activity.findViewById<View>(R.id.settingNotification) != null }
        activity.findViewById<View>(R.id.settingNotification)!!.performClick()
        waitFor { activity.findViewById<View>(R.id.pushNotificationCell) != null }
        val appRow = activity.findViewById<View>(R.id.appNotificationCell)!!
        val pushRow = activity.findViewById<View>(R.id.pushNotificationCell)!!
        assertTrue(appRow.hasText("On"))
        assertTrue(pushRow.hasText("On"))

        // The push channel turned off in the system reads off when the page is back.
        app.getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel("push", "Notifications", NotificationManager.IMPORTANCE_NONE))
        // Pausing and resuming makes the page read the states again. The row views found earlier
        // are asserted on afterwards, so the page must update them in place rather than replace
        // them.
        controller.pause().resume()
        assertTrue(appRow.hasText("On"))
        assertTrue(pushRow.hasText("Off"))

        pushRow.performClick()
        val channel = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.action)
        // The channel settings screen is opened for exactly the "push" channel.
        assertEquals("push", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        appRow.performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        controller.destroy()
    }
}
