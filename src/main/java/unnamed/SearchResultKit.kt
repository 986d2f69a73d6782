package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// The search result page's small shared pieces.

/** Ask the search page to open its boards tab ("more boards" of the top tab). */
object BoardsMoreEvent

/** Ask the search page to open its users tab. */
object UsersMoreEvent

/** Ask the search page to open its profiles tab. */
object ProfilesMoreEvent

/** Ask the search page to open its profile lists tab. */
object ProfileListsMoreEvent

/** A keyword suggested by the server for the text typed so far. */
@Keep
data class RecommendItem(@SerializedName("keyword") val keyword: String)

/** A premium member thanked for powering the server: avatar and minutes of data powered. */
data class GratitudeUserItem(val avatar: String, val minutes: Int)

object DateUtils {
    /** Whole days from [seconds] (a Unix time in seconds, or milliseconds) until now; 0 for none. */
    fun daysSince(seconds: Long): Long {
        if (seconds <= 0) return 0
        val millis = if (seconds < 100_000_000_000L) seconds * 1000 else seconds
        return ((System.currentTimeMillis() - millis) / 86_400_000L).coerceAtLeast(0)
    }
}

/** Shows the soft keyboard for this view once it can take focus (in [scope]). */
fun View.showKeyboard(scope: CoroutineScope) {
    scope.launch {
        delay(100)
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this@showKeyboard, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * The rewarded ad of the advanced search (watch one instead of premium). Ad stand-in: with no ad
 * SDK key no ad is requested, so a load ends in [AdLoadState.ERROR] and no reward is ever given.
 */
class RewardedAdHolder internal constructor() {
    private val state = MutableStateFlow(AdLoadState.NONE)
    private var callback: RewardedAdCallback? = null

    fun loadState(): StateFlow<AdLoadState> = state

    fun preload() {
        if (state.value == AdLoadState.NONE) state.value = AdLoadState.ERROR
    }

    fun load() {
        state.value = AdLoadState.LOADING
        AppLog.d("RewardedAd") { "no ad SDK key: no rewarded ad" }
        state.value = AdLoadState.ERROR
    }

    /** Shows the ad when one is loaded; none ever is here. */
    fun show() {
        if (state.value == AdLoadState.SUCCESS) callback?.onRewarded?.invoke()
    }

    fun setCallback(callback: RewardedAdCallback) {
        this.callback = callback
    }

    /** Drops the callback when [lifecycle] is destroyed. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                callback = null
            }
        })
    }

    internal companion object {
        val instance = RewardedAdHolder()
    }
}

/**
 * What a rewarded ad tells its screen while [lifecycle] is at least created: [onLoaded] when it
 * has loaded (returns whether it was shown), [onRewarded] once watched.
 */
class RewardedAdCallback(
    val lifecycle: Lifecycle,
    val onLoaded: () -> Boolean,
    val onRewarded: () -> Unit,
)

/** The rewarded ad, null where ads are off. */
fun rewardedAd(): RewardedAdHolder? = RewardedAdHolder.instance

/** Starts loading the rewarded ad. */
fun loadRewardedAd(context: Context?) {
    AppLog.d("RewardedAd") { "load for ${context?.packageName}" }
    RewardedAdHolder.instance.load()
}
