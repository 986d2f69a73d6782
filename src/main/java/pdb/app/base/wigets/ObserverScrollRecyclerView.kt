/*
 * A RecyclerView that reports vertical scroll progress as a fraction of maxScrollY, capped at 1.
 * scrollOffsetY adds up each dy from onScrolled and is never reset. No callback runs before
 * setupScrollListener, because the listener is null until then.
 */
package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ObserverScrollRecyclerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, style: Int = 0
) : RecyclerView(context, attributeSet, style) {

    private var scrollOffsetY = 0f
    private var maxScrollY = 0f
    private var scrollChangeListener: ((Float) -> Unit)? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffsetY += dy.toFloat()
                // With maxScrollY 200, an offset of 50 reports 0.25, and an offset of 300 reports
                // 1.
                scrollChangeListener?.invoke((scrollOffsetY / maxScrollY).coerceAtMost(1f))
            }
        })
    }

    fun setupScrollListener(maxScrollY: Float, scrollChangeListener: (Float) -> Unit) {
        require(maxScrollY > 0) { "setupScrollListener maxScrollY must > 0" }
        this.maxScrollY = maxScrollY
        this.scrollChangeListener = scrollChangeListener
        // Reports the current progress at once, so the caller starts in sync even if the list has
        // already scrolled.
        scrollChangeListener.invoke((scrollOffsetY / maxScrollY).coerceAtMost(1f))
    }
}
