package unnamed

import android.os.Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import pdb.app.common.UserContext

/** Ads are for users who are not premium (premium's "no ads"); with no one signed in, they are on. */
fun Analytics.adEnabledFlow(): Flow<Boolean> =
    UserContext.currentOrNull()?.userInfo()?.map { it?.isPro() != true } ?: flowOf(true)

/** The banner shows when the remote config's "enableBannerAd" says so (no remote config here: off). */
fun Analytics.bannerEnabledFlow(): Flow<Boolean> =
    ConfigProvider.configFlow().map { it.getBoolean("enableBannerAd") }

/** Same as [Analytics.track]. */
fun Analytics.trackEvent(name: String, params: (Bundle.() -> Unit)? = null) = track(name, params)

/** This bottom padding with the default gap below content that no banner covers. */
fun Int.addDefaultPadding(): Int = this + 16.dp()
