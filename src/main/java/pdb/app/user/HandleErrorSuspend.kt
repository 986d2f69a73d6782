/*
 * Reports a throwable and marks the model's chatInfoState as failed. Only an ApiException whose
 * error says it should be shown reaches the UI, and it is routed by its error code. For E403113 a
 * billing subscription panel opens on the current activity when possible. For E403114 the birth
 * confirmation screen starts. Any other code just shows the error. Throwables of any other type
 * skip the UI entirely.
 */
package pdb.app.user

import androidx.fragment.app.FragmentActivity

import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumUnlimitedExtends
import pdb.app.common.track.Track
import pdb.app.im.birth.BirthConfirmActivity
import unnamed.ActivityProvider
import unnamed.ApiException
import unnamed.AppLog

class HandleErrorSuspend(private val model: HomeUserProfileViewModel) {
    internal suspend fun handle(e: Throwable) {
        when (e) {
            is ApiException -> {
                if (e.error.shouldShow()) {
                    when (e.error.code) {
                        "E403113" -> {
                            val error = e.error
                            val act = ActivityProvider.currentActivity() as? FragmentActivity
                            // showedPanic is true only when the current activity is a
                            // FragmentActivity. In that case the subscription fragment is shown
                            // and a tracking call is made. With no activity, or a different kind
                            // of activity, it is false.
                            val showedPanic = act?.let { activity ->
                                BillingSubscriberFragment.show(
                                    activity.supportFragmentManager,
                                    PremiumUnlimitedExtends()
                                )
                                Track.getWingsFromStartChat()
                                true
                            } ?: false
                            // The error's own show call receives the negation, so it gets false
                            // when the panel was shown and true otherwise.
                            error.show(!showedPanic)
                        }

                        "E403114" -> {
                            // If no activity is current, nothing is shown for this code.
                            ActivityProvider.currentActivity()?.let { activity ->
                                BirthConfirmActivity.start(activity)
                            }
                        }

                        else -> {
                            e.error.show()
                        }
                    }
                }
            }
        }

        // Logging and marking failed run for every throwable, whether or not anything was shown.
        AppLog.error(model.TAG, e)

        model.chatInfoState.markFailed()
    }
}
