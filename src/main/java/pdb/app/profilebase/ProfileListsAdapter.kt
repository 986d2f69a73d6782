/*
 * An adapter that builds the same ProfileListViewHolder for every row.
 */
package pdb.app.profilebase

import android.view.ViewGroup
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import unnamed.ListItem

class ProfileListsAdapter : BaseAdapter<ListItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        // viewType is ignored, so every item must be a ProfileListItem.
        return ProfileListViewHolder(
                ItemProfileListsBinding.inflate(layoutInflater, parent, false),
                this)
    }
}
