package pdb.app.im

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for older messages ([onLoadOlder]) when a list scrolled up shows one of its first
 * [threshold] rows, and for newer ones ([onLoadNewer]) at its end; only while [enable]d.
 */
class EndlessMessageListScrollListener(
    private val threshold: Int,
    private val onLoadOlder: () -> Unit,
    private val onLoadNewer: () -> Unit,
) : RecyclerView.OnScrollListener() {
    private var enabled = false

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled || dy == 0) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dy < 0 && manager.findFirstVisibleItemPosition() in 0 until threshold) onLoadOlder()
        val count = recyclerView.adapter?.itemCount ?: 0
        if (dy > 0 && count > 0 && manager.findLastVisibleItemPosition() >= count - 1) onLoadNewer()
    }
}
