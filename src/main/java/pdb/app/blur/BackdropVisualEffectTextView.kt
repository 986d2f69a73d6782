package pdb.app.blur

import android.content.Context
import android.util.AttributeSet
import pdb.app.base.wigets.PBDTextView

/**
 * A text over a translucent backdrop ([OnlineUserBubbleView][pdb.app.profilebase.widgets.OnlineUserBubbleView]'s
 * hint). It keeps the [visualEffect] and [sampleSize] it is given; the backdrop itself is its
 * background colour (no blurred copy of what lies behind it is drawn).
 */
class BackdropVisualEffectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs) {
    var visualEffect: VisualEffect? = null

    var sampleSize: Float = 4f
}
