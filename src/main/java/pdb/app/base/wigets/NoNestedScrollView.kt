/*
 * A NestedScrollView that claims every vertical nested pre-scroll from its children without moving
 * itself, so they keep only the horizontal distance.
 */
package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

class NoNestedScrollView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : NestedScrollView(context, attributeSet, style) {
    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        consumed[1] = dy
    }
}
