package unnamed

import android.view.View
import android.widget.TextView

// The board's weekly leaders rows (pdb.app.profilebase.board.BoardWeeklyLeaderAdapter): small view helpers.

/** Pads this view by [dp] dp on every side. */
fun View.setPaddingByDimen(dp: Int) = DimenUtils.dp(dp).let { setPadding(it, it, it, it) }

/** Rounds this view's corners by [radiusDp] dp (fully round by default). */
fun View.cornerRadius(radiusDp: Int = FULL_ROUND) = roundCorners(radiusDp)

/** Shows [text] with its links (the names it mentions) tappable; null clears it. */
fun TextView.setHighlightNames(text: CharSequence?) {
    this.text = text
    setupMentions()
}

/** [value] turned by [block]. */
inline fun <T, R> transform(value: T, block: (T) -> R): R = block(value)
