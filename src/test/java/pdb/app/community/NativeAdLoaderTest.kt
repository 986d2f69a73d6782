package pdb.app.community

import android.content.Intent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pdb.app.ads.R
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.common.UserContext
import pdb.app.profilebase.board.BoardDetailActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The feed's native ad (AppLovin's view, no ad loaded): its close button opens the premium sheet. */
@RunWith(RobolectricTestRunner::class)
class NativeAdLoaderTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun closingTheAdOpensThePremiumSheet() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java).putExtra("id", "b1")
        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val adView = NativeAdLoader(activity).adView()
        adView.findViewById<View>(R.id.ivClose)!!.performClick()
        var sheet: BillingSubscriberFragment? = null
        waitFor {
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<BillingSubscriberFragment>().firstOrNull()
            sheet != null
        }
        assertEquals("6", sheet!!.requireArguments().getString("id"))
    }
}
