package pdb.app.onboarding

import android.app.AlertDialog
import java.util.WeakHashMap
import pdb.app.wording.R

private val blockAlerts = WeakHashMap<OnboardingActivity, AlertDialog>()

/** Tells the user the entered age is under the app's limit; shown once until dismissed. */
fun OnboardingActivity.showBlockAlert() {
    if (blockAlerts[this]?.isShowing == true) return
    blockAlerts[this] = AlertDialog.Builder(this)
        .setMessage(getString(R.string.onboarding_birth_limit_error))
        .setPositiveButton(getString(R.string.common_ok)) { d, _ -> d.dismiss() }
        .setOnDismissListener { blockAlerts.remove(this) }
        .show()
}

fun OnboardingActivity.dismissBlockAlert() {
    blockAlerts.remove(this)?.dismiss()
}
