package pdb.app.base.wigets

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import pdb.app.base.R
import unnamed.AdLoadState
import unnamed.dp
import unnamed.getColorCompat
import pdb.app.wording.R as WordingR

/**
 * The load state of a paged list, shown in a block of [heightDp] dp (at the list's end when
 * [isFooter], else in its place): a spinner while loading, the [emptyView] (an [EmptyView] when
 * none is given) when empty, a retry button on error and, with [showNoMore], a "no more" line at
 * the end. States switched off by the show* flags show nothing.
 */
class LoadStatusView(
    context: Context,
    private val heightDp: Int = 100,
    private val showEmpty: Boolean = true,
    private val showError: Boolean = true,
    private val showLoading: Boolean = true,
    private val showNoMore: Boolean = false,
    private val isFooter: Boolean = false,
    private val emptyView: View? = null,
) : FrameLayout(context) {

    private var loadingView: LoadingView? = null
    private var shownEmptyView: View? = null
    private var errorView: ErrorRetryView? = null
    private var noMoreView: PBDTextView? = null
    private var onErrorRetry: ((View) -> Unit)? = null

    /** The state shown now. */
    var state: AdLoadState = AdLoadState.NONE
        private set

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    /** Calls [onClick] when the retry button is tapped. */
    fun setOnErrorRetryClick(onClick: (View) -> Unit) {
        onErrorRetry = onClick
        errorView?.retryButton?.setOnClickListener(onClick)
    }

    /** Shows [state]. */
    fun setState(state: AdLoadState) {
        this.state = state
        val showing: View? = when (state) {
            AdLoadState.LOADING -> if (showLoading) loadingView ?: LoadingView(context).also { loadingView = it; addStateView(it) } else null
            AdLoadState.EMPTY -> if (showEmpty) shownEmptyView ?: (emptyView ?: EmptyView(context)).also { shownEmptyView = it; addStateView(it) } else null
            AdLoadState.ERROR -> if (showError) errorView ?: ErrorRetryView(context).also { view ->
                errorView = view
                onErrorRetry?.let { view.retryButton.setOnClickListener(it) }
                addStateView(view)
            } else null
            AdLoadState.NO_MORE -> if (showNoMore) noMoreView ?: PBDTextView(context).apply {
                textSize = 12f
                gravity = Gravity.CENTER
                setText(WordingR.string.load_status_no_more)
                setTextColor(context.getColorCompat(R.color.gray_04))
            }.also { noMoreView = it; addStateView(it) } else null
            else -> null
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child === showing) View.VISIBLE else View.GONE
        }
        visibility = if (showing != null) View.VISIBLE else View.GONE
    }

    private fun addStateView(view: View) {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        val height = if (view === noMoreView) 48.dp(context) else heightDp.dp(context)
        minimumHeight = if (isFooter) 0 else heightDp.dp(context)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER))
    }
}
