package pdb.app.ads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import unnamed.ListItem

/**
 * A list row holding a native banner ad ([R.id.profileAdView] inside [container], styled by
 * [styleAd]). The row stays collapsed while no ad is loaded (the ad SDK stand-in loads none).
 */
class NativeBannerADHolder(
    private val container: FrameLayout,
    adapter: BaseAdapter<*>,
    height: Int,
    adMargin: Int = 0,
    adHorPadding: Int = 0,
    adBottomPadding: Int = 0,
    styleAd: (AdSlot) -> Unit = {},
) : BaseViewHolder<ListItem>(container, adapter) {

    private val rowHeight = height

    private val adView = FrameLayout(container.context).apply {
        id = R.id.profileAdView
        setPadding(adHorPadding, 0, adHorPadding, adBottomPadding)
    }

    init {
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        container.addView(adView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adView.updateLayoutParams<FrameLayout.LayoutParams> { setMargins(adMargin, adMargin, adMargin, adMargin) }
        styleAd(AdSlot(container))
    }

    override fun onBind(data: ListItem, position: Int) {
        val hasAd = adView.childCount > 0
        container.isVisible = hasAd
        container.updateLayoutParams<RecyclerView.LayoutParams> { height = if (hasAd) rowHeight else 0 }
    }
}

/** The row's container as the styling callback sees it: its views are always there. */
class AdSlot(private val container: FrameLayout) {
    fun <T : View> findViewById(id: Int): T = requireNotNull(container.findViewById(id))
}
