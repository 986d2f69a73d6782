/*
 * A small horizontal chip with a 16dp icon followed by a one-line label, on a rounded, tinted
 * search-color background. Both children are public so a caller can fill them after construction;
 * SearchInput sets the label text and loads the icon into them.
 */
package pdb.app.base.wigets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import unnamed.dp
import unnamed.getColorCompat
import unnamed.roundCorners
import unnamed.withAlpha

class SearchContextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1,
) : LinearLayout(context, attributeSet, style) {
    val icon: PDBImageView = PDBImageView(context)
    val text: PBDTextView = PBDTextView(context)

    init {
        // The 6dp padding applies to all four sides, so the chip is 28dp tall around the 16dp icon
        // when the label is no taller than the icon.
        setPadding(6.dp(), 6.dp(), 6.dp(), 6.dp())
        roundCorners()
        // The search color is passed through withAlpha(0.24f), so the chip background is lighter
        // than the solid search field behind it.
        setBackgroundColor(
            context.getColorCompat(R.color.sematic_search).withAlpha(0.24f),
        )
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        addView(
            icon,
            LayoutParams(16.dp(), 16.dp()),
        )

        text.apply {
            setTextSize(12f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // Long labels are capped at 60dp and cut with a trailing ellipsis, so the chip stays
            // narrow inside the search field.
            maxWidth = 60.dp()
            setTextColor(context.getColorCompat(R.color.gray_02))
            fontWeight = 500
        }

        addView(
            text,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = 2.dp()
            },
        )
    }
}
