/*
 * Shows banner cards that each bind an icon, title and content from one BannerContent item, and
 * route its link when tapped; images load through the adapter's shared requestManager.
 */
package pdb.app.personality

import android.view.View
import android.view.ViewGroup
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.personality.databinding.ItemPlanetBannerCardBinding
import unnamed.BannerContent as PlanetBannerItem
import unnamed.setTextOrGone as bindText
import unnamed.roundCorners as setRadius

class PlanetBannerCardAdapter : BaseAdapter<PlanetBannerItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PlanetBannerItem> {
        return CardHolder(ItemPlanetBannerCardBinding.inflate(layoutInflater, parent, false), this)
    }

    class CardHolder(val binding: ItemPlanetBannerCardBinding,
                     val cardAdapter: PlanetBannerCardAdapter)
        : BaseViewHolder<PlanetBannerItem>(binding.root, cardAdapter) {

        init {
            // The corner radius and click listener are set once per holder, not on each bind,
            // because neither depends on the item.
            binding.ivCardImg.setRadius(6)
            bindClickListener(binding.root)
        }

        override fun onItemClick(view: View, position: Int) {
            val item = cardAdapter.getItem(position)
            // The position comes from the base holder's click handling, and the item's link is
            // passed to Router.tryRoute.
            Router.tryRoute(item.link, true)
        }

        override fun onBindPayloads(data: PlanetBannerItem, position: Int, payloads: MutableList<Any>?) {
            cardAdapter.requestManager
                .load(data.iconUrl)
                .into(binding.ivCardImg)
            binding.tvCardTitle.bindText(data.title)
            binding.tvCardContent.bindText(data.content)

        }
    }
}
