/*
 * Puts a backdrop view under this frame's children and passes the effect and sample size on to it.
 */
package pdb.app.blur.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import pdb.app.blur.VisualEffect

/** A frame with a blurred backdrop ([BackdropVisualEffectView]) behind its children. */
class BackdropVisualEffectFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val backdrop = BackdropVisualEffectView(context)

    /**
     * Added in init, before any children from the layout, so it stays at the bottom of the stack.
     */
    init {
        addView(backdrop, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setVisualEffect(effect: VisualEffect?) = backdrop.setVisualEffect(effect)

    /**
     * Forwards to the backdrop's setSampleSize.
     */
    fun setSimpleSize(size: Float) = backdrop.setSampleSize(size)
}
