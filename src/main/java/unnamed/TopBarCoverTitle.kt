/*
 * Builds a horizontal row of a 28dp square cover image and a one-line title, 8dp apart and
 * vertically centred, and sets it as the top bar's title view during construction; callers load an
 * image into coverView afterwards.
 */
package unnamed

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pdb.app.base.wigets.AppTopBar

/** A top bar title made of a small cover image ([coverView]) and a [title], centred when [centered]. */
class TopBarCoverTitle(topBar: AppTopBar, centered: Boolean, title: CharSequence) {
    /**
     * Center-crop fills the square 28dp slot whatever the image's aspect ratio.
     */
    val coverView: ImageView = ImageView(topBar.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val titleView: TextView = TextView(topBar.context).apply {
        text = title
        maxLines = 1
    }

    init {
        val layout = LinearLayout(topBar.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(coverView, LinearLayout.LayoutParams(DimenUtils.dp(28), DimenUtils.dp(28)))
            addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = DimenUtils.dp(8) })
        }
        topBar.setTitleView(layout, centered)
    }
}
