/*
 * Opens the feeling sheet from the feed preference screen as Ada and works with it directly. Its
 * first Switcher, found by a depth-first search, is tapped and must only bring up the billing
 * screen while showOnline stays true. A tap on the list's second child then must close the sheet
 * and store relationship status id 1 on the current user.
 */
package pdb.app.chat.bubble

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.wigets.Switcher
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.chat.R
import pdb.app.common.UserContext
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.irl.preference.IRLFeedPreferenceActivity
import pdb.app.waitFor

/** The feeling sheet, opened from the feed preferences' status: hide-online stays premium, a feeling is stored. */
@RunWith(RobolectricTestRunner::class)
class BubbleFeelingTest {
    /**
     * JUnit makes a new instance for each test, so every test starts its own server here.
     */
    private val server = startStandInServer()

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /**
     * Returns this view if it is a Switcher, or else the first Switcher found depth-first among
     * its children, or null.
     */
    private fun View.switcher(): Switcher? =
        this as? Switcher ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.switcher() }

    @Test
    fun hideOnlineAsksForPremiumAndAPickedFeelingIsStored() {
        signInOnServer("ada@example.com", "ada-pass")
        val activity = Robolectric.buildActivity(IRLFeedPreferenceActivity::class.java).setup().get()
        // Tapping changeBubbleFeeling opens the sheet, which is then looked up by its fragment tag
        // after the looper runs.
        activity.findViewById<View>(R.id.changeBubbleFeeling)!!.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BubbleFeelingSheet") as BubbleFeelingSheet
        val root = sheet.requireView()

        root.switcher()!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.fragments.any { it is BillingSubscriberFragment })
        // The tap only asks for premium: showOnline is still true.
        assertTrue(UserContext.current().userInfo().value!!.showOnline())

        val list = root.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The second child of the list is the feeling picked.
        list.getChildAt(1).performClick()
        // The sheet closes itself once a feeling is picked, so the wait ends when it is no longer
        // added.
        waitFor { !sheet.isAdded }
        assertEquals(1, UserContext.current().userInfo().value!!.relationshipStatus!!.id)
    }
}
