package unnamed

import android.view.View

/** The profile's name for a native ad slot ([BaseNativeAdLoader]). */
typealias AdViewFactoryBase = BaseNativeAdLoader

/** The advertiser's icon of a native ad. */
fun View.applyIconStyle() = roundCorners(8)
