/*
 * Runs after the top bar has been measured and sizes the views that depend on its height. The
 * planet background is placed 134 dp below the bar, and the blur strip is given the bar's height.
 * The results list gets the root height minus the bar height and 58 dp.
 */
package pdb.app.personality

import android.view.View
import androidx.core.view.updateLayoutParams
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxF

class BarLayoutRunnable(
    private val view: View,
    private val fragment: PersonalityFragment,
) : Runnable {
    override fun run() {
        fragment.binding.planetBgView.topOffset =
            view.measuredHeight + 134.dpToPxF(fragment.requireContext())

        fragment.binding.bgBarBlur.updateLayoutParams {
            height = view.measuredHeight
        }
        fragment.binding.rvResults.updateLayoutParams {
            height = fragment.binding.root.measuredHeight - fragment.binding.appTopBar.measuredHeight - 58.dpToPx(fragment.context)
        }
    }
}
