/*
 * Builds the native ad view for the post feed by binding the ad layout's title, body, icon,
 * advertiser, call-to-action and media views into a MaxNativeAdView. It then makes the close
 * button open the premium route and applies the shared style to the close and icon views.
 */
package pdb.app.community

import android.content.Context
import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import pdb.app.ads.R
import pdb.app.base.R as baseR
import pdb.app.base.router.Router
import unnamed.BaseNativeAdLoader
import unnamed.applyStyle

class NativeAdLoader(context: Context) : BaseNativeAdLoader(context) {

    override fun createAdView(context: Context): MaxNativeAdView {
        val adView = MaxNativeAdView(
            MaxNativeAdViewBinder.Builder(R.layout.item_post_feed_max_ad)
                .setBodyTextViewId(R.id.tvBody)
                .setTitleTextViewId(baseR.id.tvTitle)
                .setIconImageViewId(R.id.ivIcon)
                .setCallToActionButtonId(R.id.actionToCall)
                .setAdvertiserTextViewId(R.id.tvAdvertiser)
                .setMediaContentViewGroupId(R.id.media_view)
                .build(),
            context
        )
        // The non-null assertion requires the ad layout to contain ivClose, and likewise ivIcon
        // below; a layout without them throws while the view is created.
        adView.findViewById<View>(R.id.ivClose)!!.apply {
            // Closing the ad leads to the premium page
            setOnClickListener { Router.tryRoute("pdb:///get_premium/6") }
            applyStyle()
        }
        adView.findViewById<View>(R.id.ivIcon)!!.applyStyle()
        return adView
    }
}
