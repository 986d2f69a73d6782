package unnamed

import android.content.Context
import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAdView

/**
 * A native ad slot of the AppLovin MAX SDK (served, 13.1.0): a subclass builds the ad's view
 * ([createAdView]) from its layout. This build has no SDK key or ad unit, so no ad is requested
 * and a slot stays empty.
 */
abstract class BaseNativeAdLoader(protected val context: Context) {
    abstract fun createAdView(context: Context): MaxNativeAdView

    fun release() {}
}

/** The feed's and the profile's names for a native ad slot. */
typealias MaxNativeAdLoader = BaseNativeAdLoader
typealias AdViewFactoryBase = BaseNativeAdLoader

/** The close button of a native ad: a small round-cornered button. */
fun View.applyStyle() = roundCorners(4)

/** The advertiser's icon of a native ad. */
fun View.applyIconStyle() = roundCorners(8)
