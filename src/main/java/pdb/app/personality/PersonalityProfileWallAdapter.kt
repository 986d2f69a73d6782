/*
 * Turns a list of profile and ad items into one of four row layouts. The layout for each row
 * depends on whether its item is an AdItem and on the adsInline flag. getItemViewType maps each
 * item to a type just below Int.MAX_VALUE, and onCreateViewHolder turns that type into a holder.
 * ProfileWallHolder binds profile rows using the adapter's requestManager and isI18nEnabled.
 * Changing adsInline or isI18nEnabled rebinds the whole list, so either flag can be flipped while
 * the list is showing.
 */
package pdb.app.personality

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import pdb.app.ads.NativeBannerADHolder
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.personality.databinding.ItemPersonalityProfileBinding
import pdb.app.profilebase.ProfileCPViewHolder
import pdb.app.profilebase.profile.ProfileCardView
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileItem
import unnamed.AdItem
import unnamed.I18nAdapter
import unnamed.ListItem
import unnamed.dp as dpToPx
import unnamed.findTranslation as findTranslationForUserLocale
import unnamed.isLocalI18nEnabled
import unnamed.resetImage
import unnamed.getColorCompat as resolveColor
import unnamed.roundCorners as setRadius
import unnamed.withAlpha

class PersonalityProfileWallAdapter : BaseAdapter<ListItem>(), I18nAdapter {
    /**
     * Types count down from Int.MAX_VALUE - 2 and leave Int.MAX_VALUE - 1 for the inline ad, so
     * wall is MAX-2, card is MAX-3 and compact is MAX-4, and no two clash.
     */
    private val wallAdViewType = Int.MAX_VALUE - 2
    val profileCardViewType = wallAdViewType - 1
    val compactAdViewType = profileCardViewType - 1

    /**
     * The setter notifies only on a real change, so every visible title is rebound with or without
     * its translation.
     */
    override var isI18nEnabled = isLocalI18nEnabled()
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * true selects the wall pair (inline ad plus ProfileWallHolder); false selects the compact ad
     * plus the ProfileCPViewHolder card.
     */
    private var adsInline = true
    override fun getItemViewType(position: Int): Int {
        // wallAdViewType + 1 is the view type of an inline ad
        return if (getItem(position) is AdItem) {
            if (adsInline) wallAdViewType + 1 else compactAdViewType
        } else if (adsInline) {
            wallAdViewType
        } else {
            profileCardViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        // Inline ad: 12 dp margin and 10 dp side and bottom padding; the lambda gives
        // profileAdView a 75%-alpha content background and a radius of 16.
        return if (viewType == wallAdViewType + 1) {
            NativeBannerADHolder(FrameLayout(context), this, ViewGroup.LayoutParams.WRAP_CONTENT,
                adMargin = 12.dpToPx(context),
                adHorPadding = 10.dpToPx(),
                adBottomPadding = 10.dpToPx()
            ) {
                val adView = it.findViewById<View>(pdb.app.ads.R.id.profileAdView)
                adView.setBackgroundColor(
                    adView.context.resolveColor(R.color.content_bg).withAlpha(0.75f)
                )
                adView.setRadius(16)
            }
        } else if (viewType == compactAdViewType) {
            // Compact ad: the lambda removes profileAdView's background and outline clipping, so
            // no panel or rounded clip is drawn around it.
            NativeBannerADHolder(FrameLayout(context), this, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 1) {
                val adView = it.findViewById<View>(pdb.app.ads.R.id.profileAdView)
                adView.background = null
                adView.clipToOutline = false
            }
        } else if (viewType == profileCardViewType) {
            ProfileCPViewHolder(ProfileCardView(context), this, false)
        } else {
            // Reached for wallAdViewType and for any type not matched above.
            ProfileWallHolder(ItemPersonalityProfileBinding.inflate(layoutInflater, parent, false), this)
        }
    }

    fun setAdsInline(adsInline: Boolean) {
        // The change is notified only when the value differs, because notifyDataSetChanged rebinds
        // every row and re-queries each view type.
        val changed = this.adsInline != adsInline
        this.adsInline = adsInline
        if (changed) {
            notifyDataSetChanged()
        }
    }

    class ProfileWallHolder(val binding: ItemPersonalityProfileBinding,
                            val wallAdapter: PersonalityProfileWallAdapter) : BaseViewHolder<ListItem>(binding.root, wallAdapter) {

        init {
            binding.ivCover.resetImage()
            bindClickListener(binding.root)
        }

        override fun onItemClick(view: View, position: Int) {
            // The cast holds for rows from getItemViewType, which gives wallAdViewType only to
            // items that are not AdItem.
            val item = wallAdapter.getItem(position) as ProfileItem
            Router.toProfile(item.id())
        }

        override fun onBindPayloads(data: ListItem, position: Int, payloads: MutableList<Any>?) {
            val item = data as ProfileItem
            wallAdapter.requestManager
                .load(item.coverUrl())
                .placeholder(R.drawable.bg_placeholder_circle)
                .into(binding.ivCover)
            // Title precedence: the user-locale translation, when isI18nEnabled is on and a
            // translation is found; otherwise item.title(). For example, a Profile with i18n while
            // the flag is off shows title().
            binding.tvTitle.text = (data as? Profile)?.i18n?.let {
                it.findTranslationForUserLocale()?.let { s ->
                    if (wallAdapter.isI18nEnabled) s else null
                } ?: item.title()
            } ?: item.title()

            // Rows that allow voting show the MBTI and xwx type row; other rows hide it with
            // isGone, so it takes no space.
            if (item.allowVoting()) {
                binding.layoutType.isVisible = true
                binding.tvMbti.text = item.mbtiDisplay()
                binding.tvXwx.text = item.xwxDisplay()
            } else {
                binding.layoutType.isGone = true
            }

            binding.tvDesc.text = item.desc(itemContext)
        }

    }
}
