package pdb.app.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import pdb.app.base.wigets.LoadStatusView
import unnamed.AdLoadState
import unnamed.AdapterPaging
import unnamed.LoadStateEvent
import unnamed.OnItemChildClickListener
import unnamed.OnItemClickListener

/**
 * Called when an item view of a [BaseAdapter] list is long-clicked and its holder did not consume
 * the event in [BaseViewHolder.onItemLongClick].
 */
fun interface OnItemLongClickListener {
  fun onLongClick(adapter: BaseAdapter<*>, view: View, position: Int)
}

/**
 * Base [RecyclerView.Adapter] of the app's lists: holds the items of type [T], binds them through
 * [BaseViewHolder.onBindPayloads], drives each holder's lifecycle (resumed while attached to the
 * window, paused when detached), keeps one optional selected position, and forwards the clicks
 * that holders bind ([BaseViewHolder.bindClickListener]) to the item and child click listeners.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

  private val data = ArrayList<T>()

  /**
   * The [RecyclerView] this adapter is attached to, null before attachment and after detachment.
   */
  var recyclerView: RecyclerView? = null
    private set

  /** The inflater of the list this adapter is attached to (its holders are created inside it). */
  fun inflater(): LayoutInflater = LayoutInflater.from(recyclerView!!.context)

  /**
   * The [ConcatAdapter] this adapter is part of. Found on attachment when the list's own adapter is
   * a [ConcatAdapter] holding this one; set it by hand for nested concatenations.
   */
  var concatAdapter: ConcatAdapter? = null

  /**
   * Position of the selected item, or [RecyclerView.NO_POSITION] when nothing is selected.
   */
  var selectedPosition: Int = RecyclerView.NO_POSITION
    private set

  private var onItemClickListener: OnItemClickListener? = null
  private var onItemChildClickListener: OnItemChildClickListener? = null

  /**
   * Listener for long clicks on views bound with [BaseViewHolder.bindLongClickListener].
   */
  var itemLongClickListener: OnItemLongClickListener? = null

  /**
   * Routes a bound view's click: the item view goes to the item click listener, any other (child)
   * view to the child click listener; when only one of them is set it receives both.
   */
  private val clickDispatcher = OnItemClickListener { adapter, view, position ->
    val isItemView = view.parent is RecyclerView
    val itemListener = onItemClickListener
    val childListener = onItemChildClickListener
    if (isItemView && itemListener != null || childListener == null) {
      itemListener?.onItemClick(adapter, view, position)
    } else {
      childListener.onItemChildClick(adapter, view, position)
    }
  }

  /**
   * Listener that [BaseViewHolder] calls for a bound view's click, null while no click listener is
   * set.
   */
  val itemClickListener: OnItemClickListener?
    get() = if (onItemClickListener == null && onItemChildClickListener == null) null else clickDispatcher

  /**
   * True while the attached [RecyclerView] computes a layout, when positions are not reliable.
   */
  val isComputingLayout: Boolean
    get() = recyclerView?.isComputingLayout == true

  /**
   * Context of the attached list. Holders are only created after attachment.
   */
  val context: Context
    get() = checkNotNull(recyclerView) { "${javaClass.simpleName} is not attached to a RecyclerView" }.context

  val layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

  /**
   * Glide requests bound to the list view, so loads stop with the screen that shows it.
   */
  val requestManager: RequestManager
    get() = cachedRequestManager
      ?: Glide.with(checkNotNull(recyclerView) { "${javaClass.simpleName} is not attached to a RecyclerView" })
        .also { cachedRequestManager = it }

  private var cachedRequestManager: RequestManager? = null

  /**
   * The current items, read-only.
   */
  open val items: List<T>
    get() = data

  override fun getItemCount(): Int = items.size

  open fun getItem(position: Int): T = items[position]

  /** The item at [position] of [items] itself (an adapter with virtual positions maps them first). */
  open fun getOriginalItem(position: Int): T = items[position]

  fun getItemOrNull(position: Int): T? = items.getOrNull(position)

  /** The positions of [items]. */
  fun positions(): IntRange = items.indices

  /**
   * Replaces all items and redraws the list; null clears it. The selection is kept only while its
   * position still exists.
   */
  @SuppressLint("NotifyDataSetChanged")
  open fun setItems(list: Collection<T>?) {
    data.clear()
    if (list != null) data.addAll(list)
    if (selectedPosition >= data.size) selectedPosition = RecyclerView.NO_POSITION
    notifyDataSetChanged()
  }

  /**
   * Removes every item.
   */
  open fun clearItems() {
    setItems(null)
  }

  fun setOnItemClickListener(listener: OnItemClickListener?) {
    onItemClickListener = listener
  }

  fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
    onItemChildClickListener = listener
  }

  /**
   * Selects [position] (NO_POSITION clears) and rebinds the old and the new selected rows with a
   * payload, so holders only refresh their selected look.
   */
  fun setSelectedPosition(position: Int) {
    val old = selectedPosition
    if (old == position) return
    selectedPosition = position
    if (old in 0 until itemCount) notifyItemChanged(old, PAYLOAD_SELECTION)
    if (position in 0 until itemCount) notifyItemChanged(position, PAYLOAD_SELECTION)
  }

  fun isSelected(position: Int): Boolean = position != RecyclerView.NO_POSITION && position == selectedPosition

  fun getSelectedItem(): T? = getItemOrNull(selectedPosition)

  /**
   * Clears the selection; with [notify] the previously selected row is rebound.
   */
  fun clearSelection(notify: Boolean) {
    val old = selectedPosition
    selectedPosition = RecyclerView.NO_POSITION
    if (notify && old in 0 until itemCount) notifyItemChanged(old, PAYLOAD_SELECTION)
  }

  /**
   * Positions in this adapter of the rows currently laid out in the list.
   */
  fun boundPositions(): List<Int> {
    val list = recyclerView ?: return emptyList()
    return (0 until list.childCount).mapNotNull { index ->
      val holder = list.getChildViewHolder(list.getChildAt(index)) as? BaseViewHolder<*>
      holder?.takeIf { it.bindingAdapter === this }?.bindingAdapterPosition?.takeIf { it >= 0 }
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
    holder.onBindPayloads(getItem(position), position, ArrayList())
  }

  override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
    holder.onBindPayloads(getItem(position), position, payloads)
  }

  override fun onViewAttachedToWindow(holder: BaseViewHolder<T>) {
    super.onViewAttachedToWindow(holder)
    holder.onResume()
  }

  override fun onViewDetachedFromWindow(holder: BaseViewHolder<T>) {
    holder.onPause()
    super.onViewDetachedFromWindow(holder)
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
    cachedRequestManager = null
    if (concatAdapter == null) {
      concatAdapter = (recyclerView.adapter as? ConcatAdapter)?.takeIf { it.adapters.contains(this) }
    }
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    if (this.recyclerView === recyclerView) {
      this.recyclerView = null
      cachedRequestManager = null
    }
  }

  /**
   * Wraps this adapter in a [ConcatAdapter] with a loading row ([forwardLoadingViewItemRef]) that
   * shows until the first items arrive, after the items or, with [isLoadMoreBackwardViewHolderRef],
   * before them. [onLoad] asks for the first page once [lifecycle] is started; with
   * [autoScrollToTopRef] the list goes back to its first row when that page arrives.
   */
  fun withLoadState(
    lifecycle: Lifecycle,
    isLoadMoreBackwardViewHolderRef: Boolean = false,
    autoScrollToTopRef: Boolean = false,
    @LayoutRes forwardLoadingViewItemRef: Int,
    onLoad: () -> Unit,
  ): ConcatAdapter {
    val concat = ConcatAdapter()
    var loadingRow: CustomViewAdapter? = null
    val adapter = this
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() = onItemRangeInserted(0, itemCount)

      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        loadingRow?.let { concat.removeAdapter(it) }
        loadingRow = null
        if (autoScrollToTopRef) recyclerView?.scrollToPosition(0)
      }
    })
    loadingRow = CustomViewAdapter {
      LayoutInflater.from(checkNotNull(recyclerView).context).inflate(forwardLoadingViewItemRef, null)
    }
    if (isLoadMoreBackwardViewHolderRef) {
      concat.addAdapter(loadingRow!!)
      concat.addAdapter(adapter)
    } else {
      concat.addAdapter(adapter)
      concat.addAdapter(loadingRow!!)
    }
    concatAdapter = concat
    lifecycle.coroutineScope.launch { lifecycle.withStarted { onLoad() } }
    return concat
  }

  private var statePager: (() -> Flow<ListUiState<*>>)? = null
  private var stateLifecycle: Lifecycle? = null
  private var stateJob: Job? = null
  private var stateView: LoadStatusView? = null
  private var loadingRow: View? = null
  private var lastState = AdLoadState.NONE

  /**
   * Wraps this adapter in a [ConcatAdapter] whose last row shows the state of the loads that
   * [pager] emits (the items themselves reach the adapter elsewhere): [loadingRes] while the list
   * is still empty, else the [emptyView] (a [LoadStatusView] when it is one) or a built one. The
   * first load starts once [lifecycle] is started; with [enableLoadMore] the next one starts when
   * the list is scrolled to its end.
   */
  fun withLoadState(
    lifecycle: Lifecycle,
    enableLoadMore: Boolean = true,
    showNoMore: Boolean = true,
    showEmpty: Boolean = true,
    emptyView: View? = null,
    @LayoutRes loadingRes: Int = 0,
    pager: () -> Flow<ListUiState<*>>,
  ): ConcatAdapter {
    val concat = ConcatAdapter(this)
    concat.addAdapter(CustomViewAdapter {
      val parent = checkNotNull(recyclerView)
      val status = emptyView as? LoadStatusView
        ?: LoadStatusView(parent.context, showEmpty = showEmpty, showNoMore = showNoMore, isFooter = true, emptyView = emptyView)
      val row = android.widget.FrameLayout(parent.context)
      row.addView(status)
      if (loadingRes != 0) loadingRow = LayoutInflater.from(parent.context).inflate(loadingRes, row, false).also { row.addView(it) }
      stateView = status
      showLoadState(lastState)
      row
    })
    if (enableLoadMore) registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() = onItemRangeInserted(0, itemCount)

      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
          override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
            if (!list.canScrollVertically(1) && lastState == AdLoadState.SUCCESS) reset()
          }
        })
        unregisterAdapterDataObserver(this)
      }
    })
    statePager = pager
    stateLifecycle = lifecycle
    concatAdapter = concat
    reset()
    return concat
  }

  /** Runs the pager of [withLoadState] again: its next page, or the first after the list was reset. */
  open fun reset() {
    val lifecycle = stateLifecycle ?: return
    val pager = statePager ?: return
    stateJob?.cancel()
    stateJob = lifecycle.coroutineScope.launch {
      lifecycle.withStarted { }
      pager().collect { showLoadState(it.adState) }
    }
  }

  /** Shows the loading row of [withLoadState] until a load ends. */
  fun setLoading() = showLoadState(AdLoadState.LOADING)

  /** Shows or hides the empty state of [withLoadState]. */
  fun setEmpty(empty: Boolean) = showLoadState(if (empty) AdLoadState.EMPTY else AdLoadState.SUCCESS)

  private fun showLoadState(state: AdLoadState) {
    lastState = state
    val loading = state == AdLoadState.LOADING && items.isEmpty() && loadingRow != null
    loadingRow?.visibility = if (loading) View.VISIBLE else View.GONE
    stateView?.setState(if (loading) AdLoadState.NONE else state)
  }

  /** Same as [setOnItemClickListener]; a listener that also takes child clicks gets those too. */
  fun setItemClickListener(listener: OnItemClickListener?) {
    setOnItemClickListener(listener)
    if (listener is OnItemChildClickListener) setOnItemChildClickListener(listener)
  }

  /**
   * Paging whose loader is [onLoadMore] (no page loads before [refresh]); [onLoadStateChanged]
   * hears the item count and each load's state.
   */
  fun withLoadState(
    lifecycle: Lifecycle,
    onLoadStateChanged: (Int, LoadStateEvent) -> Unit,
    onLoadMore: suspend () -> Any?,
  ): ConcatAdapter = AdapterPaging(this, lifecycle, true, { onLoadStateChanged(items.size, it) }) { onLoadMore() }
    .start(false)

  /** Paging ([unnamed.AdapterPaging]) with the first page loaded once [lifecycle] is started. */
  fun bindPaging(
    lifecycle: Lifecycle,
    pageSize: Int = 20,
    initSwipe: Boolean = true,
    autoRefresh: Boolean = true,
    enableLoadMore: Boolean = true,
    showEmptyView: Boolean = true,
    showErrorView: Boolean = true,
    onLoadResult: ((LoadStateEvent) -> Unit)? = null,
    stateLayout: ((LoadStateEvent) -> Unit)? = null,
    loader: (suspend (Int) -> Any?)? = null,
    flow: (suspend (Int) -> Any?)? = null,
  ): ConcatAdapter = AdapterPaging(this, lifecycle, enableLoadMore, onLoadResult ?: stateLayout, checkNotNull(flow ?: loader))
    .start(true)

  /** Paging; with [loadOnStart] (or [autoLoad]) false nothing loads before [refresh]. */
  fun setupPaging(
    lifecycle: Lifecycle,
    loadOnStart: Boolean = true,
    autoLoad: Boolean = loadOnStart,
    showNoMore: Boolean = true,
    loadStateListener: ((LoadStateEvent) -> Unit)? = null,
    stateCallback: ((LoadStateEvent) -> Unit)? = null,
    customLoad: (suspend (Int) -> Any?)? = null,
    onLoadMore: (suspend (Int) -> Any?)? = null,
  ): ConcatAdapter = AdapterPaging(this, lifecycle, true, loadStateListener ?: stateCallback, checkNotNull(customLoad ?: onLoadMore))
    .start(autoLoad)

  /** Paging with the first page loaded once [lifecycle] is started. */
  fun withPaging(
    lifecycle: Lifecycle,
    prefetchDistance: Int = 3,
    protectedLoadMore: Boolean = true,
    showEmptyView: Boolean = true,
    showLoadMore: Boolean = true,
    showNoMore: Boolean = true,
    loadState: ((LoadStateEvent) -> Unit)? = null,
    onLoadState: ((LoadStateEvent) -> Unit)? = null,
    placeholderAction: (suspend (Int) -> Any?)? = null,
    pageFlow: (suspend (Int) -> Any?)? = null,
  ): ConcatAdapter = AdapterPaging(this, lifecycle, true, loadState ?: onLoadState, checkNotNull(placeholderAction ?: pageFlow))
    .start(true)

  private var loadStateListener: ((LoadStateEvent) -> Unit)? = null
  private var requestNextPage: (() -> Unit)? = null

  /**
   * A list whose items the screen sets itself ([setItems]) while [requestNext] asks for more:
   * each refresh's state (loading, empty, the items) goes to [stateLayoutBinder]; [listStateView]
   * follows after the items and shows a further page's loading or error (retry asks again); with
   * [autoLoadMore] reaching the last row asks for the next page.
   */
  fun withLoadState(
    lifecycle: Lifecycle,
    autoLoadMore: Boolean = true,
    showNoMoreFooter: Boolean = true,
    showErrorFooter: Boolean = true,
    listStateView: pdb.app.base.wigets.LoadStatusView? = null,
    stateLayoutBinder: ((LoadStateEvent) -> Unit)? = null,
    requestNext: () -> Unit,
  ): ConcatAdapter {
    val concat = ConcatAdapter(this)
    loadStateListener = stateLayoutBinder
    requestNextPage = requestNext
    if (listStateView != null) {
      listStateView.setOnErrorRetryClick { if (showErrorFooter) requestNext() }
      concat.addAdapter(CustomViewAdapter { listStateView })
    }
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() {
        stateLayoutBinder?.invoke(LoadStateEvent(if (items.isEmpty()) unnamed.AdLoadState.EMPTY else unnamed.AdLoadState.SUCCESS, true))
        listStateView?.setState(unnamed.AdLoadState.NONE)
      }
    })
    if (autoLoadMore) {
      lifecycle.coroutineScope.launch {
        lifecycle.withStarted {
          recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
              if (dy > 0 && !rv.canScrollVertically(1)) requestNext()
            }
          })
        }
      }
    }
    concatAdapter = concat
    return concat
  }

  /** Shows the first page loading ([show]) on the list's state layout. */
  open fun showLoading(show: Boolean) {
    loadStateListener?.invoke(LoadStateEvent(if (show) unnamed.AdLoadState.LOADING else unnamed.AdLoadState.NONE, true))
  }

  /** Drops the items and asks again from the first page. */
  fun reloadLoadState() {
    clearItems()
    showLoading(true)
    requestNextPage?.invoke()
  }

  /** Loads the first page again (a list without paging keeps its items). */
  fun refresh(scrollToTop: Boolean = false) {
    if (scrollToTop) recyclerView?.scrollToPosition(0)
    AdapterPaging.of(this)?.refresh() ?: statePager?.let { reset() }
  }

  fun refreshAll() = refresh(false)

  /** Back to the first page of a new query (a sort change): loads it again. */
  fun resetState(reload: Boolean) {
    if (reload) refresh(false)
  }

  companion object {
    /**
     * Payload of the rebind that [setSelectedPosition] and [clearSelection] request.
     */
    const val PAYLOAD_SELECTION = "selection"
  }
}
