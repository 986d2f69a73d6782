/*
 * Builds the native ad view used in the profile list. createAdView binds the body, icon,
 * advertiser, title and call-to-action views of item_profile_max_ad through a
 * MaxNativeAdViewBinder, then styles the icon view.
 */
package pdb.app.user.profile.personality

import android.content.Context
import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import pdb.app.ads.R
import unnamed.AdViewFactoryBase
import unnamed.applyIconStyle

class MaxAdViewFactory(context: Context) : AdViewFactoryBase(context) {
    override fun createAdView(context: Context): MaxNativeAdView {
        // The title ID comes from the base module's R, while every other ID comes from the ads
        // module's R.
        return MaxNativeAdView(
            MaxNativeAdViewBinder.Builder(R.layout.item_profile_max_ad)
                .setBodyTextViewId(R.id.tvBody)
                .setIconImageViewId(R.id.ivIcon)
                .setAdvertiserTextViewId(R.id.tvDesc)
                .setTitleTextViewId(pdb.app.base.R.id.tvTitle)
                .setCallToActionButtonId(R.id.actionToCall)
                .build(), context
        ).apply {
            // The non-null assertion throws if the inflated layout has no ivIcon view.
            findViewById<View>(R.id.ivIcon)!!.applyIconStyle()
        }
    }
}
