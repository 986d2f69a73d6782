package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import unnamed.AdLoadState

/**
 * Switches a page between its content and the loading, empty and error views by [setState].
 *
 * The content is either this layout's own children (inflated inside it or given by
 * [attachContent]) or views elsewhere in the screen named by [setContentViews]: those are hidden
 * while a state view shows and shown again for [AdLoadState.NONE], [AdLoadState.SUCCESS] and the
 * paging states. Views named by [excludeViews] are never hidden.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : FrameLayout(context, attributeSet, style) {

    private val contentViews = linkedSetOf<View>()
    private val excludedViews = hashSetOf<View>()
    private var explicitContent = false

    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    private var errorView: ErrorRetryView? = null
    private var onErrorRetry: ((View) -> Unit)? = null
    @ColorInt
    private var loadingColor: Int? = null
    private var fadeOutContent = false
    private var statusGravity = STATUS_CENTER
    private var statusOffset = 0

    /** The state shown now. */
    var state: AdLoadState = AdLoadState.NONE
        private set

    /** Wraps [content] as this layout's content, filling it, and returns this layout. */
    fun attachContent(content: View): StateLayout {
        (content.parent as? ViewGroup)?.removeView(content)
        addView(content, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentViews += content
        return this
    }

    /** The first content view, or null when there is none. */
    fun contentView(): View? = currentContent().firstOrNull()

    fun findContentView(): View? = contentView()

    fun getContentLayout(): View? = contentView()

    /** Same as [contentView]. */
    val contentView: View? get() = contentView()

    /** Makes [views] the content, replacing what was named before. */
    fun setContentViews(vararg views: View) {
        contentViews.clear()
        explicitContent = true
        contentViews += views
        applyState(state)
    }

    /** Adds [views] to the content. */
    fun addContentViews(vararg views: View) {
        explicitContent = true
        contentViews += views
        applyState(state)
    }

    /** Keeps [views] visible whatever the state. */
    fun excludeViews(vararg views: View) {
        excludedViews += views
        contentViews -= views.toSet()
        applyState(state)
    }

    /** Calls [onClick] when the error view's retry button is tapped. */
    fun setOnErrorRetryClick(onClick: (View) -> Unit) {
        onErrorRetry = onClick
        errorView?.retryButton?.setOnClickListener(onClick)
    }

    /** Draws the loading indicator in [color]. */
    fun setDefaultLoadingColor(@ColorInt color: Int) {
        loadingColor = color
        loadingView?.setColor(color)
    }

    /**
     * When [fadeOut] is on, the content is faded in when it comes back, rather than shown at
     * once.
     */
    fun setShowByFadeOut(fadeOut: Boolean) {
        fadeOutContent = fadeOut
    }

    /**
     * Places the state views: with [gravity] [STATUS_TOP] at [offsetPx] from the top, otherwise
     * centred and moved down by [offsetPx].
     */
    fun setStatusViewOffset(gravity: Int, offsetPx: Int) {
        statusGravity = gravity
        statusOffset = offsetPx
        listOfNotNull(loadingView, emptyView, errorView).forEach { placeStatusView(it) }
    }

    /** Shows [state]: loading, empty or error view, or the content for every other state. */
    fun setState(state: AdLoadState) {
        this.state = state
        applyState(state)
    }

    private fun applyState(state: AdLoadState) {
        val showing: View? = when (state) {
            AdLoadState.LOADING -> loadingView ?: LoadingView(context).also { view ->
                loadingColor?.let(view::setColor)
                loadingView = view
                addStatusView(view)
            }
            AdLoadState.EMPTY -> emptyView ?: EmptyView(context).also {
                emptyView = it
                addStatusView(it)
            }
            AdLoadState.ERROR -> errorView ?: ErrorRetryView(context).also { view ->
                errorView = view
                onErrorRetry?.let { view.retryButton.setOnClickListener(it) }
                addStatusView(view)
            }
            else -> null
        }
        listOfNotNull(loadingView, emptyView, errorView).forEach {
            it.visibility = if (it === showing) View.VISIBLE else View.GONE
        }
        val contentVisible = showing == null
        currentContent().forEach { view ->
            if (view in excludedViews) return@forEach
            val wasHidden = view.visibility != View.VISIBLE
            view.visibility = if (contentVisible) View.VISIBLE else View.INVISIBLE
            if (contentVisible && wasHidden && fadeOutContent) {
                view.alpha = 0f
                view.animate().alpha(1f).setDuration(200L).start()
            }
        }
    }

    private fun currentContent(): Collection<View> {
        if (explicitContent || contentViews.isNotEmpty()) return contentViews
        val status = setOf(loadingView, emptyView, errorView)
        return (0 until childCount).map(::getChildAt).filter { it !in status }
    }

    private fun addStatusView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        placeStatusView(view)
    }

    private fun placeStatusView(view: View) {
        val params = view.layoutParams as LayoutParams
        if (statusGravity == STATUS_TOP) {
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.topMargin = statusOffset
            view.translationY = 0f
        } else {
            params.gravity = Gravity.CENTER
            params.topMargin = 0
            view.translationY = statusOffset.toFloat()
        }
        view.layoutParams = params
    }

    companion object {
        /** State views centred in the layout. */
        const val STATUS_CENTER = 0

        /** State views at the top of the layout. */
        const val STATUS_TOP = 1
    }
}
