/*
 * Keeps a text view showing the points held in a MutableStateFlow of AwardSummary. The view
 * re-renders on each new value only while it is attached to a window, in the scope of the nearest
 * lifecycle owner.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.award.AwardSummary

/** The award points a comment or post received, set through [state]; hidden without any. */
class AwardStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs) {
    val state = MutableStateFlow<AwardSummary?>(null)
    private var job: Job? = null

    private fun render(summary: AwardSummary?) {
        // A null summary counts as zero points, which hides the view.
        val points = summary?.points ?: 0
        text = NumberFormatter.formatCount(points, true)
        visibility = if (points > 0) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This renders the current value at once. It is the only render when the view tree has no
        // lifecycle owner, because then nothing is launched and later values are not shown.
        render(state.value)
        job = findViewTreeLifecycleOwner()?.lifecycleScope?.launch { state.collect(::render) }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here ends the collection, so a detached view that is later reused does not
        // keep a second collector.
        job?.cancel()
        super.onDetachedFromWindow()
    }
}
