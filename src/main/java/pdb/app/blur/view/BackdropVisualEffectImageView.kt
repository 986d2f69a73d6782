package pdb.app.blur.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

/** An image button drawn over a blurred backdrop (the backdrop is its [BackdropVisualEffectView] sibling). */
class BackdropVisualEffectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShapeableImageView(context, attrs, defStyleAttr)
