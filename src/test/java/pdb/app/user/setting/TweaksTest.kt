package pdb.app.user.setting

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.tweak.SettingsActivity
import pdb.stub.ApiServer
import unnamed.TokenStore

/** The Tweaks screen: the API domain typed there is where the next call goes. */
@RunWith(RobolectricTestRunner::class)
class TweaksTest {
    @Test
    fun apiDomainPointsTheNextCall() {
        val first = startStandInServer()
        val second = ApiServer.start()
        first.stop()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val field = activity.window.decorView.findViewWithTag<EditText>(SettingsActivity.KEY_API_DOMAIN)
        assertEquals(first.baseUrl(), field.text.toString())
        field.setText(second.baseUrl().removeSuffix("/"))
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(second.baseUrl(), TokenStore.baseUrl())
        // The first server is gone: signing in works only against the second.
        signInOnServer("ben@example.com", "ben-pass")
        second.stop()
    }
}
