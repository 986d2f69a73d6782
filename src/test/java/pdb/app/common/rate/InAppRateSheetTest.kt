/*
 * Drives the in-app rating sheet on one LauncherActivity for three signed-in users in turn, one
 * star path each. Five stars adds one to StoreReviewStandIn.launches and ends eligibility. Three
 * stars shows an alert whose positive button opens UserContext.feedbackLink(). Two stars with the
 * negative button starts nothing, yet the sheet still declines to show again. The weekly limit is
 * checked by rewriting the user-keyed "rateSheetShownTimestamp" pref to six and then eight days
 * back and reading isEligible after each write.
 */
package pdb.app.common.rate

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pdb.app.common.R
import pdb.app.common.UserContext
import pdb.app.login.LauncherActivity
import pdb.app.repo.user.UserInfo
import pdb.stub.review.StoreReviewStandIn
import unnamed.LocalPrefs

/** The rating sheet: five stars to the store review stand-in, fewer to feedback, once a week. */
@RunWith(RobolectricTestRunner::class)
class InAppRateSheetTest {

    /**
     * Clears the signed-in user after the test, so later tests do not start with the last session
     * from this one.
     */
    @After
    fun stop() = UserContext.clear()

    /**
     * Runs the main-looper tasks queued under Robolectric; fragment transactions and click
     * handlers take effect only after this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun signIn(id: String) {
        UserContext.signIn(UserInfo(id = id), "session-$id")
    }

    /**
     * Returns false without tapping when showIfEligible declines. Otherwise it finds the sheet by
     * its tag and clicks the star at the 1-based index, so star 3 clicks ids[2].
     */
    private fun showAndTap(activity: FragmentActivity, star: Int): Boolean {
        val shown = InAppRateSheet.showIfEligible(activity.supportFragmentManager, "Test")
        idle()
        if (!shown) return false
        val sheet = activity.supportFragmentManager.findFragmentByTag("InAppRateSheet") as InAppRateSheet
        val ids = listOf(R.id.ivRateStar1, R.id.ivRateStar2, R.id.ivRateStar3, R.id.ivRateStar4, R.id.ivRateStar5)
        sheet.requireView().findViewById<View>(ids[star - 1])!!.performClick()
        idle()
        return true
    }

    @Test
    fun fiveStarsReviewFewerStarsFeedbackAndAtMostOnceAWeek() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

        // Five stars: the store's review flow, and the sheet is never offered again.
        signIn("rate-5")
        // The counter is read before the tap, so the assertion below checks an increase of exactly
        // one, whatever earlier tests launched.
        val launches = StoreReviewStandIn.launches
        assertTrue(showAndTap(activity, 5))
        assertEquals(launches + 1, StoreReviewStandIn.launches)
        assertNull(activity.supportFragmentManager.findFragmentByTag("InAppRateSheet"))
        assertFalse(InAppRateSheet.isEligible())

        // Three stars: the feedback alert; "Feedback" opens the feedback link.
        signIn("rate-3")
        assertTrue(showAndTap(activity, 3))
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(alert.isShowing)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(UserContext.feedbackLink(), opened.dataString)
        // Still launches + 1: a three-star rating must not reach the store review.
        assertEquals(launches + 1, StoreReviewStandIn.launches)
        assertFalse(InAppRateSheet.isEligible())

        // Two stars, "Not now": not rated, but not shown again within the week.
        signIn("rate-2")
        assertTrue(showAndTap(activity, 2))
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // This is the same user just after a showing, so the sheet declines and no star is tapped.
        assertFalse(showAndTap(activity, 4))
        val key = UserContext.userKey("rateSheetShownTimestamp")
        // Six days back (6 × 24 × 60 × 60 × 1000 ms) is inside the week and eight days back is
        // outside it, so eligibility flips between the two writes.
        LocalPrefs.instance().putLong(key, System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000)
        assertFalse(InAppRateSheet.isEligible())
        LocalPrefs.instance().putLong(key, System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000)
        assertTrue(InAppRateSheet.isEligible())

        // A profile marked not to be asked is never asked.
        UserContext.signIn(UserInfo(id = "rate-off", ratingDisabled = true), "session-off")
        assertFalse(InAppRateSheet.showIfEligible(activity.supportFragmentManager, "Test"))
    }
}
