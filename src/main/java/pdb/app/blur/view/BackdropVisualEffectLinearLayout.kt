package pdb.app.blur.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A vertical LinearLayout laid over other content as a guide or overlay; subclasses draw their
 * effect over what is behind it in onDraw (drawing is on).
 */
open class BackdropVisualEffectLinearLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        setWillNotDraw(false)
    }
}
