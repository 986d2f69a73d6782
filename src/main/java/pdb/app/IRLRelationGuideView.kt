/*
 * A guide overlay built on a backdrop layout that holds one image view for a target bitmap. It
 * dims itself with a translucent black tint and pads its bottom so its content stops where a given
 * screen region ends.
 */
package pdb.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import pdb.app.base.ui.PDBImageView
import pdb.app.blur.view.BackdropVisualEffectLinearLayout
import unnamed.getScreenHeight
import unnamed.withAlpha

class IRLRelationGuideView protected constructor() : BackdropVisualEffectLinearLayout(null) {
    private var targetClickListener: (() -> Unit)? = null
    /**
     * The image view is created and added as a child during construction, so setTargetBitmap works
     * right away.
     */
    private val targetImage = PDBImageView(context).also { addView(it) }
    private var routerUrl: String? = null

    fun setTargetBitmap(bitmap: Bitmap) {
        targetImage.setImageBitmap(bitmap)
    }

    // Leaves room at the bottom so the content ends where the region ends.
    fun setRegion(rect: Rect) {
        // With a screen height of 2400 and rect.bottom of 1800, the bottom padding becomes 600,
        // and the other three paddings keep their current values.
        setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            getScreenHeight() - rect.bottom
        )
    }

    fun setRouterUrl(url: String) {
        this.routerUrl = url
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Black at 0.3 alpha is painted after the superclass draws, so the tint lies over what the
        // backdrop layout rendered.
        canvas.drawColor(Color.BLACK.withAlpha(0.3f))
    }

    fun getOnTargetClick(): (() -> Unit)? {
        return this.targetClickListener
    }
}
