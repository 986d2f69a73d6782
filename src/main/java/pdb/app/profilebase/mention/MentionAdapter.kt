/*
 * Lists UserItem entries through BaseAsyncAdapter, which is given Diff to compare submitted lists.
 * Each row is one PBDTextView showing the user's name.
 */
package pdb.app.profilebase.mention

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import pdb.app.base.ui.BaseAsyncAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.profilebase.R
import pdb.app.repo.user.UserItem

/**
 * The row of users one can mention or send to: each shows the user's name; a click goes to the
 * adapter's item click listener.
 */
class MentionAdapter : BaseAsyncAdapter<UserItem>(Diff) {

    fun submitList(list: List<UserItem>, callback: () -> Unit) = submitListWithCallback(list, callback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserItem> {
        // item_mention_user's root must be a PBDTextView; any other root type fails this cast with
        // ClassCastException.
        val view = layoutInflater.inflate(R.layout.item_mention_user, parent, false) as PBDTextView
        return object : BaseViewHolder<UserItem>(view, this) {
            init {
                bindClickListener(view)
            }

            /**
             * The holder keeps the view from creation, so binding only replaces its text.
             */
            override fun onBind(data: UserItem, position: Int) {
                view.text = data.name()
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<UserItem>() {
        /**
         * Rows match by id, so an edited user keeps its row, and a row is redrawn when equals
         * reports any difference.
         */
        override fun areItemsTheSame(oldItem: UserItem, newItem: UserItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: UserItem, newItem: UserItem) = oldItem == newItem
    }
}
