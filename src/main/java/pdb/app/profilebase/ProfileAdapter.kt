package pdb.app.profilebase

import android.view.ViewGroup
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.profilebase.profile.ProfileCardView
import unnamed.DimenUtils
import unnamed.ListItem
import unnamed.LocalI18nProvider
import unnamed.SectionItem

/**
 * The profile list of the category, profile list, search and collection screens: a card per
 * profile and a title row per [SectionItem]; names in the user's language while translation is on.
 */
class ProfileAdapter : BaseAdapter<ListItem>(), LocalI18nProvider {
    private var translationOn = false

    fun setTranslationOn(on: Boolean) {
        if (translationOn == on) return
        translationOn = on
        notifyItemRangeChanged(0, itemCount)
    }

    override fun useLocalI18n(): Boolean = translationOn

    /** Loads the list again from its first page. */
    fun reload(scrollToTop: Boolean = false) = refresh(scrollToTop)

    /** Replaces the whole list. */
    fun submitItems(list: List<*>) = setItems(list.filterNotNull())

    fun submit(list: List<*>) = submitItems(list)

    fun setData(list: List<*>) = submitItems(list)

    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is SectionItem) TYPE_SECTION else TYPE_PROFILE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        if (viewType == TYPE_SECTION) {
            val text = PBDTextView(parent.context).apply {
                val p = DimenUtils.dp(24, parent.context)
                setPadding(p, DimenUtils.dp(16, parent.context), p, DimenUtils.dp(8, parent.context))
                textSize = 16f
            }
            return ProfileSectionHolder(text, this)
        }
        return ProfileCPViewHolder(ProfileCardView(parent.context), this)
    }

    companion object {
        const val TYPE_PROFILE = 1
        const val TYPE_SECTION = 2
    }
}
