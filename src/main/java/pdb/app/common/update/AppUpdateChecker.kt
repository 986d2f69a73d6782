/*
 * Decides whether to put an update sheet in front of the user from two sources: a JSON entry in a
 * streamed remote config, handled by the instance method, and an AppUpdateConfig passed to the
 * companion. Both paths compare the offered version with the installed versionCode, drop
 * non-forced offers shown too recently by reading the time the sheet stores, then rebind an open
 * AppUpdateSheet or show a new one. Forced offers from the companion path are kept so later
 * activities show them again.
 */
package pdb.app.common.update

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.withContext
import pdb.app.network.AppUpdateConfig
import unnamed.ActivityProvider
import unnamed.AppContext
import unnamed.ConfigProvider
import unnamed.JsonUtils
import unnamed.LocalPrefs
import unnamed.AppLog as LogHelper
import kotlinx.coroutines.flow.onEach
import unnamed.DispatcherProvider
import kotlinx.coroutines.flow.collect
import unnamed.catchErrors as safe
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.max

internal class AppUpdateChecker(
    val activity: FragmentActivity,
    private val allowInternal: Boolean
) {
    /**
     * Suspends for as long as the config flow keeps emitting; distinctUntilChanged means an
     * unchanged config is not checked again.
     */
    suspend fun checkUpdate() {
        val flow = ConfigProvider.configFlow().distinctUntilChanged()
        val lifecycle = activity.lifecycle
        flow.onEach { config ->
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach // skip check
            runCatching {
                val releasedVersionJson = config.getString("AndroidReleasedAppUpdate")
                val update = withContext(DispatcherProvider.io()) {
                    JsonUtils.gson().fromJson(releasedVersionJson, AndroidAppUpdate::class.java)
                }
                if (update == null) return@onEach
                LogHelper.log { releasedVersionJson }
                if (update.isInternal && !allowInternal) return@onEach
                // Non-forced offers are throttled: displayGapMin is in minutes, so 30 gives
                // 1,800,000 ms, and the offer is dropped if the sheet was last shown less than
                // that long ago.
                if (!update.isForce && System.currentTimeMillis() - LocalPrefs.instance()
                        .getLong("appUpdateShowedTime") < update.displayGapMin * 60 * 1000
                ) {
                    return@onEach
                }
                val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                val pVersion = packageInfo.versionCode
                if (update.versionCode > pVersion) {
                    ActivityProvider.currentActivity()
                        ?.let { it as? FragmentActivity }
                        ?.supportFragmentManager
                        ?.let { fm ->
                            val existing = fm.findFragmentByTag(AppUpdateSheet::class.simpleName) as? AppUpdateSheet
                            // An open sheet is rebound in place; if none exists or rebinding
                            // throws, a new sheet is shown.
                            if (existing == null || runCatching { existing.bindUpdate(update) }.isFailure) {
                                AppUpdateSheet.show(fm, update)
                            }
                        }
                }
            }.onFailure {
                LogHelper.logError(throwable = it)
            }
        }.safe().collect()
    }

    companion object {
        /**
         * Holds the last forced update found by checkForUpdate; nothing in this class clears it.
         */
        private var latestUpdate: AndroidAppUpdate? = null

        suspend fun checkForUpdate(config: AppUpdateConfig) {
            val update = withContext(DispatcherProvider.dispatcher()) {
                val packageInfo = AppContext.get().packageManager.getPackageInfo(AppContext.get().packageName, 0)
                val pVersion = packageInfo.versionCode

                val force = config.forceUpdateVersion > pVersion
                val optional = config.optionalUpdateVersion > pVersion
                if (!force && !optional) return@withContext null

                if (!force && System.currentTimeMillis() - LocalPrefs.instance()
                        .getLong("appUpdateShowedTime") < config.minDisplayInterval * 60 * 1000
                ) {
                    return@withContext null
                }

                // Example: forceUpdateVersion 40, optionalUpdateVersion 42 and installed 41 give
                // force false, optional true, and a target of 42, the higher of the two.
                val targetVersion = max(config.forceUpdateVersion, config.optionalUpdateVersion)
                // Forced offers put the forced text first, followed by a blank line and then the
                // optional text.
                val changeLog = buildString {
                    if (force && !config.forceUpdateContent.isNullOrEmpty()) {
                        append(config.forceUpdateContent)
                        append("\n\n")
                    }
                    append(config.optionalUpdateContent)
                }
                AndroidAppUpdate(
                    targetVersion,
                    changeLog,
                    config.title,
                    config.updateActionURL,
                    force,
                    false,
                    config.minDisplayInterval
                )
            } ?: return

            // Nothing is shown, and a forced update is not stored, when the current activity is
            // missing or is not a FragmentActivity.
            ActivityProvider.currentActivity()
                ?.let { it as? FragmentActivity }
                ?.let {
                    // forced updates are kept so showPendingUpdate can show them again
                    if (update.isForce) latestUpdate = update
                    val fm = it.supportFragmentManager
                    val tag = AppUpdateSheet::class.simpleName
                    (fm.findFragmentByTag(tag) as? AppUpdateSheet)
                        ?.let { f ->
                            runCatching {
                                f.bindUpdate(update)
                                // This return leaves checkForUpdate itself, so a successful rebind
                                // skips the show below; if bindUpdate throws, control falls
                                // through and a new sheet is shown.
                                return
                            }
                        }
                    AppUpdateSheet.show(fm, update)
                }
        }

        /** Called for each activity created: a forced update found earlier blocks it too. */
        fun check(activity: Activity) = showPendingUpdate(activity)

        /**
         * Shows a fresh sheet for the stored forced update; hosts that are not a FragmentActivity,
         * and the case with nothing stored, do nothing.
         */
        fun showPendingUpdate(activity: Activity) {
            val fa = activity as? FragmentActivity ?: return
            latestUpdate?.let { u ->
                AppUpdateSheet.show(fa.supportFragmentManager, u)
            }
        }
    }
}
