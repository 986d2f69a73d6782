package pdb.app.profilebase.category

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import pdb.app.base.wigets.PBDTextView
import unnamed.DimenUtils

/** One subcategory card of the top pager: its image ([width] by [height] less the name line) and name. */
class SubcategoryPager(context: Context, width: Int, height: Int) : LinearLayout(context) {
    val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val tvName = PBDTextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        textSize = 12f
    }

    init {
        orientation = VERTICAL
        val nameHeight = DimenUtils.dp(25, context)
        addView(image, LayoutParams(width, height - nameHeight))
        addView(tvName, LayoutParams(width, nameHeight))
    }
}
