/*
 * Shows one grid image, cropped to fill the cell, with an optional small corner label. The label
 * is built on the first setLabel call and then reused. clearLabel only hides it, so a later
 * setLabel shows it again.
 */
package pdb.app.profilebase.widgets

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import unnamed.DimenUtils

/** One image of a post's image grid, with an optional corner label ("GIF"). */
class ImageCell(context: Context) : FrameLayout(context) {
    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private var label: TextView? = null

    init {
        // The cell starts zero by zero and has no size until these layout params are replaced.
        layoutParams = LayoutParams(0, 0)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setLabel(text: CharSequence) {
        // The label is added after the image, so it draws on top at the bottom-end corner, and is
        // kept in label for reuse.
        val view = label ?: TextView(context).apply {
            textSize = 10f
            setTextColor(Color.WHITE)
            setBackgroundColor(0x80000000.toInt())
            val p = DimenUtils.dp(4, context)
            setPadding(p, 0, p, 0)
            this@ImageCell.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
            label = this
        }
        view.text = text
        view.visibility = VISIBLE
    }

    fun clearLabel() {
        label?.visibility = GONE
    }
}
