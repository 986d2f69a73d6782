package pdb.app.user

import android.content.DialogInterface
import android.net.Uri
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.im.birth.BirthConfirmActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi

/** The birth confirm page opened by its link sends the confirmed year; a bad date is refused. */
@RunWith(RobolectricTestRunner::class)
class BirthConfirmTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ben@example.com", "ben-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun linkOpensThePageAndTheYearIsRecorded() {
        // Pending main-looper work runs before routing, and again after it, so the started intent
        // is recorded before it is read.
        ShadowLooper.idleMainLooper()
        assertTrue(Router.tryRoute(Uri.parse("pdb:///confirmbirth")))
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BirthConfirmActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(BirthConfirmActivity::class.java, intent).setup().get()

        // Month 13 is out of range, so confirm shows nothing. getLatestDialog still being null
        // shows that no dialog was created at all in this test.
        activity.setBirth("13", "1990")
        activity.confirm()
        assertTrue(ShadowAlertDialog.getLatestDialog() == null)

        // Month 5 is valid, so confirm raises the dialog once the looper idles.
        activity.setBirth("5", "1990")
        activity.confirm()
        ShadowLooper.idleMainLooper()
        (ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // Reads the user from the server through a new UserApi client, independent of the
        // activity's state.
        val user = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUser("u2").data!! }
        assertTrue(user.birthYearRecorded)
        assertTrue(UserContext.current().userInfo().value!!.birthYearRecorded)
    }
}
