package pdb.app.user.irl

import android.view.View
import android.view.ViewGroup
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import unnamed.ProfileCardItem

/** The cards of the profile ("add your voice", ...); a tapped card goes to the item click listener. */
class UserProfileCardAdapter : BaseAdapter<ProfileCardItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileCardItem> =
        CardHolder(PBDTextView(parent.context), this)

    private class CardHolder(view: View, adapter: BaseAdapter<*>) : BaseViewHolder<ProfileCardItem>(view, adapter) {
        override fun onBind(data: ProfileCardItem, position: Int) {
            super.onBind(data, position)
            (itemView as PBDTextView).text = data.title
        }
    }
}
