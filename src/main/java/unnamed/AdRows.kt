package unnamed

import android.content.Context
import android.view.View

/**
 * Native ad rows of a paged list, over the ads stand-in ([AdManager]): no ad network loads here,
 * so no ad is ever ready and no row is inserted. [adInterval] is how many items come between ads.
 */
class PagingState(val adInterval: Int, val adUnitId: String) {
    var adFactory: BaseAdViewFactory? = null
    private var ad: NativeAdRow? = null

    /** The ad row shown last, if any. */
    fun currentAd(): NativeAdRow? = ad

    /** Inserts a loaded ad after every [adInterval] items of [items]; none is loaded by the stand-in. */
    fun update(items: MutableList<Any>) {}

    fun reset() {
        ad?.release()
        ad = null
    }
}

/** A native ad shown as a list row. */
class NativeAdRow(val view: View) {
    fun release() {}
}

/** Builds the view a native ad is drawn in. */
abstract class BaseAdViewFactory(val context: Context) {
    abstract fun onCreateView(context: Context): View
}

/** The ad unit ids; the stand-in has none configured. */
object AdConfig {
    fun nativeAdUnitId(): String = ""
}
