/*
 * A grid of character/cast pairs, each row showing the character's cover, name and MBTI next to
 * the cast member's. Tapping either cover opens that profile. The castVisible flag is shared by
 * every row and decides whether names use the user-locale translation or the plain title. Changing
 * the flag redraws the whole list.
 */
package pdb.app.profilebase

import android.view.View
import android.view.ViewGroup
import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemProfileCastBinding
import pdb.app.repo.profile.ProfileCast
import unnamed.findTranslation as findTranslationForUserLocale
import unnamed.isLocalI18nEnabled
import unnamed.roundCorners as setCornerRadius
import unnamed.orElse as orDefault

class ProfileCastAdapter : BaseAdapter<ProfileCast>() {

    /**
     * Starts from isLocalI18nEnabled(). Assigning the same value again does nothing, which avoids
     * a needless full rebind.
     */
    var castVisible = isLocalI18nEnabled()
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileCast> {
        return ViewHolder(ItemProfileCastBinding
                .inflate(layoutInflater, parent, false), this)
    }

    class ViewHolder(private val binding: ItemProfileCastBinding,
                     private val adapter: ProfileCastAdapter
    ) : BaseViewHolder<ProfileCast>(binding.root, adapter) {

        init {
            // Rounds the row background's corners once per holder, not once per bind.
            binding.bg.setCornerRadius(16)

            bindClickListener(binding.ivProfileCover)
            bindClickListener(binding.ivCastCover)
        }

        override fun onItemClick(view: View, position: Int) {
            when (view.id) {
                // The character profile is always present, but the cast profile and its id may be
                // missing. In that case a tap on the cast cover does nothing. Taps on other views
                // are ignored.
                R.id.ivProfileCover -> Router.toProfile(adapter.getItem(position).characterProfile.id)
                R.id.ivCastCover -> adapter.getItem(position).castProfile?.id?.let { Router.toProfile(it) }
            }
        }

        override fun onBindPayloads(data: ProfileCast, position: Int, payloads: MutableList<Any>?) {
            adapter.requestManager.load(data.characterProfile.coverUrl()).into(binding.ivProfileCover)
            // A missing cast passes a null URL, so the placeholder cover is shown.
            adapter.requestManager.load(data.castProfile?.coverUrl()).placeholder(BaseR.drawable.img_default_profile_cover).into(binding.ivCastCover)

            // The translation is used only while castVisible is true and a translation exists;
            // otherwise the row shows title().
            binding.tvCharacterName.text = data.characterProfile.i18n?.findTranslationForUserLocale()?.takeIf { adapter.castVisible }
                    ?: data.characterProfile.title()
            binding.tvCharacterMbti.text = data.characterProfile.mbti().orDefault { "XXXX" }

            // If castProfile is null, both the translation and the title are null, so the cast
            // name is blank.
            binding.tvCastName.text = data.castProfile?.i18n?.findTranslationForUserLocale()?.takeIf { adapter.castVisible }
                    ?: data.castProfile?.title()
            binding.tvCastMbti.text = data.castProfile?.mbti().orDefault { "XXXX" }
        }
    }
}
