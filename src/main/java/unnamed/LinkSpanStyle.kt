package unnamed

import android.view.View

/**
 * A text link that the text view's touch handling also tells of a press (to draw it pressed) and
 * of a long press, besides the click.
 */
interface LinkSpanStyle {
    fun setPressed(pressed: Boolean)

    fun onLongClick(widget: View)
}
