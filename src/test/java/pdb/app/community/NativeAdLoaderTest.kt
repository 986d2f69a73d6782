/*
 * Builds BoardDetailActivity for board "b1" with a signed-in user and checks two ad paths while no
 * ad is loaded. Clicking the close button on a view from NativeAdLoader.createAdView must add a
 * BillingSubscriberFragment whose "id" argument is "6". Calling AdManager.attach twice on one
 * container must leave that container empty.
 */
package pdb.app.community

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import unnamed.AdManager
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

/**
 * Ads on AppLovin's views with no ad loaded: the feed ad's close button opens the premium sheet; a
 * screen's banner stays off while the remote config leaves it off.
 */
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
        // The ad view is built but never attached to the window; only its close button's click
        // handler is exercised.
        val adView = NativeAdLoader(activity).createAdView(activity)
        adView.findViewById<View>(R.id.ivClose)!!.performClick()
        var sheet: BillingSubscriberFragment? = null
        waitFor {
            // Polled because the sheet is added after the click, not during it.
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<BillingSubscriberFragment>().firstOrNull()
            sheet != null
        }
        // The sheet's "id" argument is checked against "6" as it stands.
        assertEquals("6", sheet!!.requireArguments().getString("id"))
    }

    @Test
    fun bannerStaysOffWithoutItsRemoteConfig() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java).putExtra("id", "b1")
        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val container = FrameLayout(activity)
        AdManager.instance.attach(activity, container)
        // Attached twice to the same container, which must still end with no children.
        AdManager.instance.attach(activity, container)
        // The condition is never true, so this call lasts for the whole of waitFor's wait and
        // gives the attach work time to run before the check.
        waitFor { false }
        // The banner view is built, then taken out: no remote config turns the banner on.
        assertEquals(0, container.childCount)
    }
}
