/*
 * A base holder for profile rows. It only casts the item and hands it to cardBinder. Subclasses
 * build it through the protected constructor and provide the binder. Whether names are localized
 * depends on the adapter being a LocalI18nProvider with local i18n on.
 */
package pdb.app.profilebase

import android.view.View
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.repo.profile.ProfileItem
import unnamed.ListItem
import unnamed.LocalI18nProvider
import unnamed.ProfileItemBinder

/**
 * cardBinder must be assigned before onBind, or it throws UninitializedPropertyAccessException.
 */
open class ProfileViewHolder protected constructor(view: View, val adapter: BaseAdapter<ListItem>) :
    BaseViewHolder<ListItem>(view, adapter) {
    lateinit var cardBinder: ProfileItemBinder

    /**
     * Left empty, so this holder handles no taps itself.
     */
    override fun onItemClick(view: View, position: Int) {}

    override fun onBind(data: ListItem, position: Int) {
        val profile = data as ProfileItem
        // The flags mean, in order: voting allowed; any comments or votes (one comment and zero
        // votes gives true); at least one save.
        cardBinder.bind(profile,
                adapter.requestManager,
                profile.allowVoting(),
                profile.commentCount() > 0 || profile.voteCount() > 0,
                profile.savedCount() > 0,
                showLocalName = adapter.let { it is LocalI18nProvider && it.useLocalI18n() })
    }
}
