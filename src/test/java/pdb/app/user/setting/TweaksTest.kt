/*
 * Checks the Tweaks screen's API domain field. The app starts pointed at a first server, and the
 * test stops it and starts a second. It opens the screen through the Router and types the second
 * server's address without its trailing slash. After the Done action, TokenStore's base URL is the
 * second address with the slash back, and signing in must then go to the second server.
 */
package pdb.app.user.setting

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.tweak.SettingsActivity
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The Tweaks screen ("/tweak/setting"): the API domain typed there is where the next call goes. */
@RunWith(RobolectricTestRunner::class)
class TweaksTest {
    @Test
    fun apiDomainPointsTheNextCall() {
        val first = startStandInServer()
        val second = ApiServer.start()
        // With the first server stopped, a later successful sign-in proves that calls follow the
        // new domain.
        first.stop()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Tweaks screen is started for a result, so a plain host activity starts it;
        // Robolectric records the request instead of launching it.
        Router.toTweaks(host, 911)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        val activity = screen.get()
        val field = activity.window.decorView.findViewWithTag<EditText>(SettingsActivity.KEY_API_DOMAIN)
        assertEquals(first.baseUrl(), field.text.toString())
        field.setText(second.baseUrl().removeSuffix("/"))
        // The value is taken on the keyboard's Done action; the assertion that follows shows the
        // trailing slash being added back.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(second.baseUrl(), TokenStore.baseUrl())
        // The first server is gone: signing in works only against the second.
        signInOnServer("ben@example.com", "ben-pass")
        second.stop()
        screen.pause().stop().destroy()
    }
}
