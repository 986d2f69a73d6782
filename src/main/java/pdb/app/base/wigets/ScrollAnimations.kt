package pdb.app.base.wigets

import android.animation.Animator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hides this view while [list] scrolls down and shows it again when it scrolls up, running the
 * animator that [hideAction] or [showAction] builds; one that is still running is cancelled first.
 */
fun View.animateWithScroll(list: RecyclerView, hideAction: () -> Animator, showAction: () -> Animator) {
    var running: Animator? = null
    var hidden = false
    list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val hide = dy > 0
            if (dy == 0 || hide == hidden) return
            hidden = hide
            running?.cancel()
            running = (if (hide) hideAction() else showAction()).also { it.start() }
        }
    })
}
