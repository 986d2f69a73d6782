/*
 * Places an adaptive MAX banner inside a FrameLayout that the caller supplies. It keeps the
 * banner's visibility, its auto-refresh and the container's bottom padding in step with the
 * activity lifecycle and two enable flags. The constructor wires lifecycle and padding observers.
 * attachTo then builds the ad view once, adds it hidden, and collects the flags to load or remove
 * it. The listener callbacks log and track events, and onAdLoaded shows the banner, re-applies
 * padding and only then calls onLoaded. The adView and container fields are shared by all of these
 * paths, so padding changes that arrive before attachTo are ignored.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseActivity

class BannerAdController(
    private val activity: AppCompatActivity,
    private val adUnitId: String = "YOUR_AD_UNIT_ID",
    private val paddingData: LiveData<Int>? = null,
    private val isDpPadding: Boolean = false,
    private val onLoaded: (() -> Unit)? = null,
    private val onLayout: (() -> Unit)? = null,
    private val topMarginDp: Int = 10
) : MaxAdViewAdListener {

    /**
     * Created in attachTo and set back to null on destroy, which is why every use goes through a
     * safe call.
     */
    private var adView: MaxAdView? = null
    private var container: View? = null

    init {
        // Resume restarts auto-refresh and pause stops it. Destroy releases and detaches the view,
        // then nulls the field so any later callback does nothing.
        activity.lifecycle.observeEvent { event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    adView?.startAutoRefresh()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    // This extra parameter is set right before each stopAutoRefresh call, here and
                    // in the disabled branch.
                    adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                    adView?.stopAutoRefresh()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    adView?.destroy()
                    adView?.removeFromParent()
                    adView = null
                }

                else -> Unit
            }
        }
        paddingData?.observe(activity) {
            val container = container ?: return@observe
            var pb = it
            // Extra padding is added only when the banner is not both attached and visible. For
            // example, with isDpPadding true, a hidden banner turns 20 into
            // 20.addDefaultPadding(), while a shown banner keeps 20.
            if ((adView?.parent != null && adView?.visibility == View.VISIBLE).not()) {
                if (isDpPadding) {
                    pb = pb.addDefaultPadding()
                }
            }
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingRight,
                pb
            )
        }
    }

    /**
     * Follows the same rule as the observer but looks only at visibility, not at the parent. The
     * default argument reads visibility at call time; callers pass false after removal and true
     * after a load.
     */
    private fun getPb(isShow: Boolean = adView?.visibility == View.VISIBLE): Int {
        // A missing LiveData or an unset value both give 0.
        var pb = paddingData?.value ?: 0
        if (isDpPadding && isShow.not()) {
            pb = pb.addDefaultPadding()
        }
        return pb
    }

    fun attachTo(container: FrameLayout) {
        // Each call to attachTo adds another listener, so onLayout runs once per added listener on
        // every layout pass.
        container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onLayout?.invoke()
        }
        this.container = container
        // The view is built only once; a later attachTo reuses it and relies on the flag collector
        // to add it to the new container.
        if (adView == null) {
            adView = MaxAdView(adUnitId, activity).apply {
                setListener(this@BannerAdController)
                // The height comes from the adaptive banner size in dp, converted to pixels, while
                // the width matches the parent.
                val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).height
                val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    heightPx
                ).apply {
                    topMargin = topMarginDp.dp()
                }
                setExtraParameter("adaptive_banner", "true")
                setLocalExtraParameter("adaptive_banner_width", 400)
                val adViewAdaptiveWidth = 400
                val adFormat = adFormat
                val adaptiveAdSizeHeight = adFormat.getAdaptiveSize(adViewAdaptiveWidth, context).height
                // The banner starts GONE and becomes visible only in onAdLoaded.
                visibility = View.GONE
            }
            container.addView(adView!!)
            // Padding is set here only if the LiveData already holds a value; otherwise the
            // observer sets it later.
            if (paddingData?.value != null) {
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    getPb()
                )
            }
        }
        // Pairs are dropped while ads are off, so the banner stays as it is. For example, (true,
        // true) loads, (false, true) removes, and (true, false) changes nothing. collectLatest
        // cancels any handling still running when a new value arrives.
        activity.lifecycleScope.launch {
            // Only reacts while ads are enabled; the banner flag decides whether it is shown.
            combine(
                Analytics.bannerEnabledFlow(),
                Analytics.adEnabledFlow()
            ) { banner, ad ->
                banner to ad
            }.filter {
                it.second
            }.map {
                it.first
            }.collectLatest {
                AppLog.log("PDBAD") { "isAdEnable $it" }
                if (it) {
                    // Re-adds a view that an earlier disabled emission removed, then recomputes
                    // padding for its current visibility.
                    if (adView?.parent == null) {
                        adView?.let {
                            container.addView(it)
                            container.setPadding(
                                container.paddingLeft,
                                container.paddingTop,
                                container.paddingRight,
                                getPb()
                            )
                        }
                    }
                    // Called on every enabled emission, including the first one.
                    adView?.loadAd()
                } else {
                    // Auto-refresh is stopped only while the view is attached; after removal,
                    // padding is computed as if the banner were hidden.
                    if (adView?.parent != null) {
                        adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                        adView?.stopAutoRefresh()
                    }
                    adView?.removeFromParent()
                    container.setPadding(
                        container.paddingLeft,
                        container.paddingTop,
                        container.paddingRight,
                        getPb(false)
                    )
                }
            }
        }
    }

    override fun onAdClicked(ad: MaxAd) {
        Analytics.trackEvent("banner_ad_clicked") {
            putString("unit_id", adUnitId)
        }
        AppLog.log("PDBAD") { "Banner onAdClicked ${ad.dspName}" }
    }

    override fun onAdCollapsed(ad: MaxAd) {
        AppLog.log("PDBAD") { "Banner onAdCollapsed ${ad.dspName}" }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AppLog.log("PDBAD") { "Banner onAdDisplayFailed ${ad.dspName}  $error" }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Analytics.trackEvent("banner_ad_displayed") {
            putString("unit_id", adUnitId)
        }
        AppLog.log("PDBAD") { "Banner onAdDisplayed ${ad.dspName}" }
    }

    override fun onAdExpanded(ad: MaxAd) {
        AppLog.log("PDBAD") { "Banner onAdExpanded ${ad.dspName}" }
    }

    override fun onAdHidden(ad: MaxAd) {
        AppLog.log("PDBAD") { "Banner onAdHidden ${ad.dspName}" }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AppLog.log("PDBAD") {
            "Banner onAdLoaded $adUnitId -> $error"
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        Analytics.trackEvent("banner_ad_loaded") {
            putString("unit_id", adUnitId)
        }
        // This runs in the activity's lifecycle scope, so if the activity is destroyed first the
        // coroutine is cancelled and onLoaded is not called.
        activity.lifecycleScope.launch {
            adView?.visibility = View.VISIBLE
            // Padding is re-applied only when the activity is a BaseActivity and the ad view's
            // parent is a View.
            if (activity is BaseActivity) adView?.parent?.let { it as? View }?.let {
                it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, getPb(true))
            }
            // Wait roughly one frame before notifying the caller.
            delay(16L)
            onLoaded?.invoke()
        }
        AppLog.log("PDBAD") { "Banner onAdLoaded ${ad.dspName}" }
    }
}
