/*
 * Binds one profile-list row through ProfileListBinder, with the adapter's image loader. The whole
 * row is clickable through the shared listener.
 */
package pdb.app.profilebase

import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import unnamed.ListItem
import unnamed.ProfileListBinder
import unnamed.ProfileListItem

class ProfileListViewHolder(private val binding: ItemProfileListsBinding, private val adapter: BaseAdapter<ListItem>)
    : BaseViewHolder<ListItem>(binding.root, adapter) {
    private val binder = ProfileListBinder(binding)

    init {
        bindClickListener(binding.root)
    }

    override fun onBind(data: ListItem, position: Int) {
        val item = data as ProfileListItem
        // The flag is true only for a hot list with a non-empty description and no profiles. A
        // profileCount of 3 makes it false.
        binder.bind(item,
                adapter.requestManager,
                item.showHotLabel() && !item.desc().isNullOrEmpty() && (item.profileCount()) <= 0)
    }
}
