package pdb.app.base.inset

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/** The keyboard's and navigation bar's bottom insets of one pass. */
class BottomInsets(private val ime: Int, private val navBar: Int) {
    /** The bottom inset: the keyboard's when larger than the navigation bar's ([withNavBar]). */
    fun bottom(withNavBar: Boolean = true): Int = if (withNavBar) maxOf(ime, navBar) else ime
    fun bottomInset(withNavBar: Boolean): Int = bottom(withNavBar)
    fun keyboardHeight(): Int = ime
}

/**
 * Follows [view]'s window insets: the navigation bar height to [onNavBar], every pass to
 * [onInsets], and the keyboard's animation to [animationCallback].
 */
class InsetsObserver(
    view: View,
    onNavBar: (Int) -> Unit,
    onInsets: (BottomInsets) -> Unit,
    animationCallback: ImeDeferringInsetsAnimationCallback? = null,
) {
    init {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            onNavBar(nav)
            onInsets(BottomInsets(ime, nav))
            insets
        }
        if (animationCallback != null) ViewCompat.setWindowInsetsAnimationCallback(view, animationCallback)
        ViewCompat.requestApplyInsets(view)
    }
}

/** Reports the keyboard's height while it slides in or out. */
class ImeDeferringInsetsAnimationCallback(
    private val onKeyboardProgress: (Int, Float) -> Unit,
    private val onKeyboardEnd: () -> Unit,
    private val onPrepare: () -> Unit,
) : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
    override fun onPrepare(animation: WindowInsetsAnimationCompat) = onPrepare()

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        val ime = runningAnimations.firstOrNull { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }
        onKeyboardProgress(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom, ime?.interpolatedFraction ?: 1f)
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) = onKeyboardEnd()
}
