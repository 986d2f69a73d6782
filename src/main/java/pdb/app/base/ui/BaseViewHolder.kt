package pdb.app.base.ui

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppLog as LOG
import unnamed.getThemeColor
import unnamed.observeEvent

/**
 *  [BaseViewHolder] with lifecycle support
 */
abstract class BaseViewHolder<T>(view: View, private val adapter: BaseAdapter<*>) : RecyclerView.ViewHolder(view), LifecycleOwner {

  private var lifecycleOwner: LifecycleOwner? = null
  /**
   * The unsafe variant skips main-thread checks, so the holder's lifecycle must only be driven
   * from one thread.
   */
  private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)

  init {
    // The holder starts in CREATED, so observers added on it see no STARTED or RESUMED events
    // before the first onResume.
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
  }

  /**
   * onBind() Lifecycle
   */
  open fun onBind(data: T, position: Int) {
    /* NO OP */
  }

  /**
   * Calls onBind
   * @param data T?
   * @param position Int
   * @param payloads List<*>
   * @return Unit
   */
  open fun onBindPayloads(data: T, position: Int, payloads: MutableList<Any>?) {
    // By default payloads are ignored and a full bind is done.
    onBind(data, position) /// override to change payload altering
  }

  /**
   * Pause(Should be override by derived)
   * @return Unit
   */
  open fun onPause() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  }

  /**
   * Resume(Should be override by derived)
   * @return Unit
   */
  open fun onResume() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    // The holder attaches to the view-tree owner only once. If itemView is not yet in a tree the
    // lookup returns null and is retried on the next onResume.
    if (lifecycleOwner == null) {
      lifecycleOwner = itemView.findViewTreeLifecycleOwner()?.also { lifecycleOwner ->
        lifecycleOwner.lifecycle.observeEvent { event ->
          if (event != Lifecycle.Event.ON_DESTROY) return@observeEvent
          // Clearing the reference lets a later onResume attach to a new owner.
          this.lifecycleOwner = null
          // Destroying from DESTROYED or INITIALIZED is not a valid registry transition, so it is
          // skipped.
          if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED || lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) return@observeEvent
          lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
      }
    }
  }

  /**
   * Destroy the current ViewHolder
   */
  open fun onDestroy() {
    // Once DESTROYED, the registry cannot move to any other state.
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  }

  /**
   * Get current [LifecycleRegistry]
   */
  override val lifecycle: Lifecycle
    get() = lifecycleRegistry

  /**
   * Handle item click event, called after the adapter's click listener
   * @param v View
   * @param position Int
   */
  open fun onItemClick(v: View, position: Int) {
  }

  /**
   * Handle item long click event, return true to skip the adapter's long click listener
   * @param v View
   * @param position Int
   * @return Boolean
   */
  open fun onItemLongClick(v: View, position: Int): Boolean {
    return false
  }

  /**
   * Bind a click listener to the given view
   * @param view View
   */
  fun bindClickListener(view: View) {
    view.setOnClickListener(clickListener)
  }

  /**
   * Bind a long click listener to the given view
   * @param view View
   */
  fun bindLongClickListener(view: View) {
    view.setOnLongClickListener(longClickListener)
  }

  val clickListener by lazy {
    View.OnClickListener { v ->
      getRelativePosition()?.let {
        // The adapter-level listener runs before the holder's own handler.
        adapter.itemClickListener?.onItemClick(adapter, v, it)
        onItemClick(v, it)
      }
    }
  }
  val longClickListener by lazy {
    View.OnLongClickListener { v ->
      getRelativePosition()?.let {
        // When onItemLongClick returns true the adapter listener is skipped. The event is consumed
        // whenever a position is found and is not consumed when the position is null.
        if (!onItemLongClick(v, it)) adapter.itemLongClickListener?.onLongClick(adapter, v, it)
        true
      } == true
    }
  }

  /**
   * Get theme color
   * @param res Int
   * @return Int
   */
  fun getThemeColor(@AttrRes res: Int) = itemView.context.getThemeColor(res)

  /**
   * Current [itemView]'s context
   */
  val itemContext: Context get() = itemView.context

  /** Same as [itemContext]. */
  fun context(): Context = itemView.context

  /**
   * Current data position in given [adapter].
   * If the given adapter is part of a [ConcatAdapter], would rebuild it's relative position and return.
   * else would call [absoluteAdapterPosition] to get the position and return.
   *
   * returns null while the adapter is computing layout or the holder has no position
   *
   * @return Int?
   */
  @Suppress("MemberVisibilityCanBePrivate")
  fun getRelativePosition(): Int? {
    // Positions are not reliable during layout, so the click is dropped.
    if (adapter.isComputingLayout) {
      LOG.error(message = "Click but [${adapter::class.java.simpleName}]isComputingLayout")
      return null
    }
    val absoluteAdapterPosition = absoluteAdapterPosition
    // NO_POSITION (-1), for example when the item was removed but layout has not run yet.
    if (absoluteAdapterPosition < 0) {
      LOG.error(message = "OnClickListener with NO_POSITION [${adapter.javaClass.simpleName}]")
      return null
    }
    val concatAdapter = adapter.concatAdapter
    return if (concatAdapter != null) {
      // For example, if this adapter follows one with 3 items in the ConcatAdapter, absolute
      // position 5 maps to relative position 2.
      concatAdapter.findRelativeAdapterPositionIn(adapter, this, absoluteAdapterPosition)
    } else absoluteAdapterPosition
  }
}
