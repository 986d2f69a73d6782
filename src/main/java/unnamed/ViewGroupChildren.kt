package unnamed

import android.view.View
import android.view.ViewGroup

/** The child at [index], or null when there is none. */
fun ViewGroup.findViewByIndexCast(index: Int): View? = getChildAt(index)

/**
 * Shows one child per item of [items]: children already there are reused in order, missing ones
 * made by [create] (which adds them), extra ones removed; each is then bound by [bind].
 */
fun <T> ViewGroup.bindViews(items: List<T>, create: (ViewGroup) -> View, bind: (View, T) -> Unit) {
    while (childCount > items.size) removeViewAt(childCount - 1)
    items.forEachIndexed { index, item ->
        val view = getChildAt(index) ?: create(this)
        bind(view, item)
    }
}
