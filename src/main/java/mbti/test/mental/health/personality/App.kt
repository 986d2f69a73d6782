/*
 * Prepares the application process: any process whose name differs from the package stops after
 * logging is set up, while the main process goes on to set up MMKV storage, crash-report keys,
 * toasts, user and session suppliers, activity callbacks, ads, analytics and a chaining crash
 * handler. Fast, needed steps run inline on the main thread. Slower ones are launched on AppScope,
 * partly switched to IO, so onCreate returns before they finish. The class also serves as
 * ConfigProvider, choosing a client config by API level. Native MMKV loading falls back to an
 * ABI-specific library copied from assets.
 */
package mbti.test.mental.health.personality

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.support.multidex.MultiDex
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Locale
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.common.ActivityCallBack
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.ui.header.WaterDropHeader
import pdb.app.common.UserContext
import pdb.app.common.update.AppUpdateChecker
import unnamed.AdsConfig
import unnamed.Analytics
import unnamed.AnalyticsProvider
import unnamed.Api28Config
import unnamed.AppContext as AppInit
import unnamed.AppLog
import unnamed.AppScope
import unnamed.AppStartup
import unnamed.AssetWarmup
import unnamed.ChatManager
import unnamed.ClientConfig
import unnamed.ConfigProvider
import unnamed.CrashlyticsProvider
import unnamed.DebugTree
import unnamed.DefaultConfig
import unnamed.FirebaseHolder
import unnamed.LegacyConfig
import unnamed.LocalPrefs
import unnamed.LogLevel
import unnamed.MigrationReporter
import unnamed.NetworkConfig
import unnamed.PlatformInit
import unnamed.ProcessUtils
import unnamed.ProviderRegistry
import unnamed.ReleaseTree
import unnamed.StreamCopier
import unnamed.TokenStore
import unnamed.VersionInfo
import unnamed.report

class App : Application(), LifecycleObserver, ConfigProvider {
    private var currentActivity: Activity? = null
    /**
     * Both options are enabled. On API 28 (P) and above Api28Config is added, otherwise
     * LegacyConfig, and DefaultConfig is always added after it.
     */
    override fun createNetworkConfig(): NetworkConfig {
        val builder = NetworkConfig.Builder(this).withPrimaryOption(true).withSecondaryOption(true)
        val clientConfig = ClientConfig.Builder().apply {
            add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Api28Config.Builder() else LegacyConfig.Builder())
            add(DefaultConfig.Builder())
        }.build()
        return builder.setClientConfig(clientConfig).build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded from onCreate on.
        MultiDex.install(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lmbti/test/mental/health/personality/App;->onCreate()V")
        // Invoked before super.onCreate, ahead of every other step below.
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        // Taken after super.onCreate, so the cost logged at the end excludes the superclass call.
        val startTime = SystemClock.elapsedRealtime()
        val processName = ProcessUtils.getProcessName(this)
        AppLog.addTree(DebugTree())
        AppLog.addTree(ReleaseTree())
        AppLog.log(message = "App onCreate $processName")
        // A process such as "pkg:service" for package "pkg" gets only the two log trees and
        // returns here.
        if (processName != packageName) {
            return
        }
        AppInit.attach(this)
        VersionInfo.setVersionCode(757)
        VersionInfo.setVersionName("1.3.0")
        AppScope.launch {
            withContext(IO) {
                val time = measureTimeMillis {
                    // Init Retrofit
                    TokenStore.client().hashCode()
                }
                AppLog.logLazy { "retrofit init cost $time" }
            }
        }
        // Runs synchronously, rooted at filesDir/mmkv, with native loading routed through
        // loadMmkvLibrary.
        val time = measureTimeMillis {
            // Init MMKV
            MMKV.initialize(
                this@App,
                "${filesDir.absolutePath}/mmkv",
                { libName -> loadMmkvLibrary(this@App, libName) },
                LogLevel.LevelNone
            )
        }
        AppLog.logLazy { "MMKV init cost $time" }
        // Crash report custom keys
        CrashlyticsProvider.crashlytics(FirebaseHolder).apply {
            setCustomKey("Debug", false)
            setCustomKey("Lang", Locale.getDefault().language)
            setCustomKey("Country", Locale.getDefault().country)
            setCustomKey("API", Build.VERSION.SDK_INT)
        }
        PlatformInit.init(this@App)
        AppToast.init(this)
        ProviderRegistry.setUserIdSupplier { UserContext.currentUserId() }
        ProviderRegistry.setSessionIdSupplier { UserContext.sessionId() }
        // The night mode stored under "dark_mode" is applied only after UserContext.load finishes,
        // defaulting to follow-system when the key is absent.
        AppScope.launch {
            UserContext.load()
            val defaultMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            AppCompatDelegate.setDefaultNightMode(LocalPrefs.instance().getInt("dark_mode", defaultMode))
            val time = measureTimeMillis { AssetWarmup.applyLanguage() }
            AppLog.logLazy { "applyLanguage cost $time" }
            val appVersionCode = LocalPrefs.instance().getInt("PDBAppVersionCode", 0)
            // On a fresh install the stored code is 0, so this branch runs. With stored 750 and
            // count 3, it records a non-fatal "count = 3", stores 757 and 4, and reports the pair
            // (750, 757). The next launch reads 757 and skips the branch.
            if (757 > appVersionCode) {
                val count = LocalPrefs.instance().getInt("PDBAppUpdateInstallCount", 0)
                CrashlyticsProvider.crashlytics(FirebaseHolder).recordException(RuntimeException("New update or install, count = $count"))
                LocalPrefs.instance().putInt("PDBAppVersionCode", 757)
                LocalPrefs.instance().putInt("PDBAppUpdateInstallCount", count + 1)
                MigrationReporter.report(MutableStateFlow(appVersionCode to 757))
            }
            // Runs last in this coroutine, so the preload starts after the user load and the
            // migration bookkeeping.
            withContext(IO) { ChatManager.preload() }
        }
        registerActivityLifecycleCallbacks(ActivityCallBack().apply {
            // Every created activity triggers an analytics refresh and an update check with that
            // activity.
            setOnCreated { Analytics.refresh();AppUpdateChecker.check(it) }
            // Clears the reference only if the destroyed activity is the one held.
            setOnDestroyed { if (it == currentActivity) currentActivity = null }
        })
        AnalyticsProvider.analytics(FirebaseHolder).logEvent("app_open", null)
        AppScope.launch {
            val asyncStart = System.currentTimeMillis()
            // Configure WebView; failures are reported
            runCatching {
                if ("googlePlay".equals("canary", ignoreCase = true)) {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !processName.isNullOrEmpty() && packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }.onFailure {
                it.report()
            }
            // await suspends only this coroutine, so Router.retryLatestPendingUri runs after ad
            // and analytics setup while the main thread stays free.
            async(IO) {
                val adTime = measureTimeMillis {
                    // The test device ID is set before Analytics.initialize, and only when
                    // AdsConfig reports debug.
                    if (AdsConfig.isDebug()) {
                        MobileAds.setRequestConfiguration(
                            RequestConfiguration.Builder()
                                .setTestDeviceIds(listOf("C843C4412C1334B818E2A1D0E1ED2CC1"))
                                .build()
                        )
                    }
                    Analytics.initialize(AppInit.get())
                }
                AppLog.log(message = "MobileAd init cost $adTime")
            }.await()
            Router.retryLatestPendingUri()
            // Uses wall-clock time from the coroutine's start, so time spent waiting on IO is
            // included.
            val asyncTime = System.currentTimeMillis() - asyncStart
            AppLog.log(message = "Async init cost = $asyncTime")
        }
        // Gives a WaterDropHeader to each SmartRefreshLayout that needs a default header; the view
        // argument is ignored.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, view ->
            WaterDropHeader(context)
        }
        AppStartup.start()
        val totalTimeCostApp = SystemClock.elapsedRealtime() - startTime
        AppLog.log(message = "App create cost = $totalTimeCostApp")
        // The previous handler is captured before being replaced, so the new one can chain to it.
        val defaultErrorHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            runCatching {
                // Called inside runCatching so that a failure in the previous handler is logged
                // and does not skip logging the thread name and the throwable.
                defaultErrorHandler?.uncaughtException(t, e)
            }.onFailure {
                AppLog.logLazy { "defaultHandler: ${it.message}" }
            }
            AppLog.logLazy { "Uncaught Exception : ${t.name}" }
            AppLog.logThrowable(throwable = e)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLog.logTagged("APP", "onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only logs the level; no memory is released here.
        AppLog.logTagged("APP", "onTrimMemory $level")
    }

    companion object {
        @SuppressLint("UnsafeDynamicallyLoadedCode")
        private fun loadMmkvLibrary(app: App, libName: String) {
            // Only "mmkv" gets the asset fallback; any other name goes straight to loadLibrary,
            // and its failures propagate.
            if (libName == "mmkv") {
                try {
                    System.loadLibrary(libName)
                } catch (t: Throwable) {
                    // The supported ABIs are logged to show which device setup failed the normal
                    // load.
                    AppLog.log(message = Build.SUPPORTED_ABIS.joinToString())
                    AppLog.logThrowable(throwable = t)
                    // Fall back to a bundled copy of the native library from assets
                    val mmkvFile = File(app.filesDir, "mmkv_1_2_16.so")
                    // A copy left by an earlier launch is reused without being checked.
                    if (!mmkvFile.exists()) {
                        // If the first ABI is "x86_64", libmmkv_86.so is chosen. If it is
                        // "arm64-v8a", the 64-bit ABI list is non-empty, so libmmkv_64.so is
                        // chosen. Otherwise libmmkv_32.so is used.
                        val soName = when (Build.SUPPORTED_ABIS.firstOrNull()?.contains("x86", ignoreCase = true) == true) {
                            true -> "libmmkv_86.so"
                            else -> if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) "libmmkv_64.so" else "libmmkv_32.so"
                        }
                        AppLog.log(message = "start load so $soName")
                        // use closes both streams even if the copy throws, but the exception still
                        // propagates out of the loader.
                        app.assets.open(soName).use { input ->
                            mmkvFile.outputStream().use { os ->
                                StreamCopier.copy(input, os)
                            }
                        }
                    }
                    // System.load needs an absolute path, unlike loadLibrary, which takes a bare
                    // name.
                    System.load(mmkvFile.absolutePath)
                }
            } else {
                System.loadLibrary(libName)
            }
        }
    }
}
