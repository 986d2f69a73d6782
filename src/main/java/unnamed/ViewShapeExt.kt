package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

/** Clips the view to a rounded rectangle of [radiusDp] corners (its background colour follows it). */
fun View.setCorner(radiusDp: Int) {
    val radius = radiusDp.dp(context).toFloat()
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

/** A pill shape for the view: a background colour set later is drawn inside it. */
fun View.addShapeBackGroundBuilder() {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        }
    }
    clipToOutline = true
}

/** Shows [text], or hides the view when it is null or empty. */
fun TextView.setTextWithEmpty(text: CharSequence?) {
    this.text = text
    isVisible = !text.isNullOrEmpty()
}

/** The colour with [alpha] (0..1) of its opacity. */
fun Int.alphaBlended(alpha: Float): Int = withAlpha(alpha)

/** Drops any image a recycled view still shows. */
fun ImageView.resetImage() = setImageDrawable(null)

/** Whether the context shows the night theme. */
fun Context.isDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
