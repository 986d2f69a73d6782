package pdb.app.search.result

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The search page's root: tells [setOnMoved]'s block when a finger moves over the page (to hide
 * the keyboard); [bottomInset] is the keyboard's height while it shows.
 */
class SearchRootContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    private var onMoved: (SearchRootContainer.() -> Unit)? = null

    val bottomInset: Int
        get() = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

    fun setOnMoved(block: SearchRootContainer.() -> Unit) {
        onMoved = block
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) onMoved?.invoke(this)
        return super.onInterceptTouchEvent(ev)
    }
}
