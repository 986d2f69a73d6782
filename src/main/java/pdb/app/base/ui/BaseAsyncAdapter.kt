package pdb.app.base.ui

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil

/**
 * A [BaseAdapter] whose items are compared with [diffCallback] on a background thread
 * ([AsyncListDiffer]): a new list only rebinds the rows that changed, with move and change
 * animations.
 */
abstract class BaseAsyncAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) : BaseAdapter<T>() {

  private val differ = AsyncListDiffer(this, diffCallback)

  override val items: List<T>
    get() = differ.currentList

  /**
   * Diffs [list] against the shown items; null clears the list.
   */
  override fun setItems(list: Collection<T>?) {
    differ.submitList(list?.toList())
  }

  /**
   * Like [setItems], then runs [callback] once the new list is shown (after the diff is applied).
   */
  fun submitListWithCallback(list: Collection<T>?, callback: () -> Unit) {
    differ.submitList(list?.toList()) { callback() }
  }
}
