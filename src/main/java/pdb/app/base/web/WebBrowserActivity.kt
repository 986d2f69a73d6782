/*
 * Shows a web page in an in-app browser screen with a top bar, a bottom back/forward/refresh bar
 * and a load progress bar. Callers start it through the companion launch, which normalizes the URL
 * and passes it and the bar flags as extras. launch also stores the requested night mode in a
 * shared companion field that the next instance reads in its initializer. onCreate wires the
 * views, injects an access-token cookie in a coroutine, and only then sets up the web view, whose
 * callbacks drive progress, title, nav button state, page-supplied layout config and image saving.
 * A file chooser request is held until the next onActivityResult passes its result to the stored
 * callback.
 */
package pdb.app.base.web

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebChromeClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.smallbuer.jsbridge.core.BridgeWebView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pdb.app.base.R
import pdb.app.base.databinding.ActivityWebBrowserBinding
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.toast.showSuccess
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.StateLayout

import unnamed.AppLog
import unnamed.CacheStrategy
import unnamed.CookieInjector
import unnamed.DimenUtils
import unnamed.DispatcherProvider
import unnamed.FileChooserHandler
import unnamed.FileChooserRequest
import pdb.app.base.web.ImageSaver
import unnamed.PreviewImage
import unnamed.StoragePermission
import unnamed.SystemBars
import unnamed.addDefaultPadding
import unnamed.applyNavBarColor
import unnamed.getColorCompat as colorOf
import unnamed.openUrl
import unnamed.reloadPage
import unnamed.setActive
import unnamed.setupWebView

/**
 * Single-screen browser that also acts as the FileChooserHandler, so file picks started from the
 * page return through this activity's onActivityResult.
 */
class WebBrowserActivity : BaseActivity(), View.OnClickListener, FileChooserHandler {
    /**
     * Pending chooser request from the page; cleared after one result is delivered and again in
     * onDestroy, so a callback is never answered twice.
     */
    private var fileChooserCall: FileChooserRequest? = null

    /**
     * Bound in onCreate; accessed with ?. elsewhere so callbacks arriving without a binding do
     * nothing.
     */
    private var binding: ActivityWebBrowserBinding? = null

    /**
     * Holds the last refresh-icon rotation so a new tap can cancel it before starting another.
     */
    private var scrollAnimator: Animator? = null
    /**
     * Image waiting to be saved; set by the preview callback and cleared when the save coroutine
     * completes in any way.
     */
    private var previewImage: PreviewImage? = null
    /**
     * When true, scrolling the page fades the top bar out; set when the title bar is disabled or
     * the page config asks for an immersive bar.
     */
    private var titleBarFadeEnabled = false
    companion object {
        /**
         * 默认有标题栏，需要隐藏标题传入enableTitleBar=false
         * 默认底部有返回、前进、刷新按钮区域，需要自定义传入enableNavBar=false取消展示
         */
        fun launch(context: Context, url: String, enableTitleBar: Boolean = true,enableNavBar: Boolean = true , useNightMode:Boolean? = null) {
            // An empty URL opens nothing.
            if (url.isEmpty()) return
            val finUrl = if(url.startsWith("http")) url else "https://$url"
            // Written to the shared companion field before the activity exists, because the
            // instance initializer reads it before onCreate; a launch without useNightMode resets
            // it to null.
            nightMode = useNightMode
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra("Url", finUrl)
            intent.putExtra("enableTitleBar", enableTitleBar)
            intent.putExtra("enableNavBar", enableNavBar)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        var nightMode:Boolean? = null
    }

    /**
     * Runs at construction, before onCreate, so the local night mode is in place before the theme
     * and layout are applied; null leaves the app-wide mode untouched.
     */
    init {
        val night = nightMode
        when {
            night == null -> {

            }
            night -> {
                this.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
            }
            else -> {
                this.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
            }
        }
    }
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val permissionLauncher2 =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
            onPermissionResult(permissions)
        }

    override fun onFileChooserRequest(fileChooserCall: FileChooserRequest) {
        this.fileChooserCall = fileChooserCall
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no file was picked, the fallback yields null, and null is what the callback receives.
        fileChooserCall?.callback()?.let { fileChooserCall ->
            val results = WebChromeClient.FileChooserParams.parseResult(
                1994, data
            ) ?: if (data != null) {
                // Fallback when parseResult gives nothing: wrap the single URI in the result
                // intent, if present.
                data.data?.let { arrayOf(it) }
            } else null
            fileChooserCall.onReceiveValue(results)
        }
        fileChooserCall = null

    }

    override fun onBackPressed() {
        // The back key walks the page's own history first and only closes the screen when there is
        // none.
        if (binding?.webView?.canGoBack() == true) {
            binding?.webView?.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.ivNavBack) {
            binding?.webView?.goBack()
        } else if (id == R.id.ivNavForward) {
            binding?.webView?.goForward()
        }  else if (id == R.id.ivNavRefresh) {
            binding?.webView?.reloadPage()
            // Cancelling the previous rotation first keeps rapid taps from stacking animations on
            // the same icon.
            scrollAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
            }
            animator.start()
            scrollAnimator = animator
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_browser)

        // Binding is created over the already inflated root instead of inflating a second copy.
        binding = ActivityWebBrowserBinding.bind(ActivityCompat.requireViewById(this, R.id.webRoot))
        applyNavBarColor(colorOf(R.color.content_bg))
        val appTopBar = ActivityCompat.requireViewById<AppTopBar>(this, R.id.appTopBar)
        appTopBar.addAction(R.id.openWithNewBrowser,R.drawable.ic_open_in_new, colorOf(R.color.gray_01))
        val share = appTopBar.addAction(R.id.appTopBarShare, R.drawable.ic_share, colorOf(R.color.gray_01))
        val titleBar = appTopBar.addTitleView("").apply {
            maxLines = 1
            // Leaves room for two toolbar icons so a long page title ellipsizes instead of pushing
            // the actions off screen.
            maxWidth = resources.displayMetrics.widthPixels - (resources.getDimensionPixelSize(R.dimen.toolbar_icon_size) * 2)
            ellipsize = TextUtils.TruncateAt.END
        }
        val progressBar = ActivityCompat.requireViewById<ProgressBar>(this, R.id.progressBar)
        val webView = ActivityCompat.requireViewById<BridgeWebView>(this, R.id.webView)
        val stateLayout = ActivityCompat.requireViewById<StateLayout>(this, R.id.stateLayout)
        stateLayout.setContentViews(webView)
        binding!!.ivNavBack.setOnClickListener(this)
        binding!!.ivNavForward.setOnClickListener(this)
        binding!!.ivNavRefresh.setOnClickListener(this)
        // Both history buttons start inactive and are re-enabled by ifNavChanged once the page has
        // history.
        binding!!.ivNavBack.setActive(false)
        binding!!.ivNavForward.setActive(false)
        // Without a URL extra the screen stays empty: no web setup, scroll fade or top-bar click
        // handling is installed.
        val url = intent.getStringExtra("Url") ?: return
        val enableTitleBar = intent.getBooleanExtra("enableTitleBar" , true)
        val enableNavBar = intent.getBooleanExtra("enableNavBar" , true)
        if (!enableNavBar) {
            binding?.nav?.visibility = View.GONE
        }
        if (!enableTitleBar) {
            titleBar.visibility = View.GONE
            share.visibility = View.GONE
            appTopBar.background = null
            // With the title bar hidden, dropping the BELOW rule lets the page extend under the
            // now transparent top bar.
            val params = webView.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.BELOW)
            webView.layoutParams = params
            appTopBar.setDividerVisible(false)
            titleBarFadeEnabled = true
        }
        val appTopBarHeight = DimenUtils.dpF(44)
        webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (titleBarFadeEnabled) {
                if (appTopBar.measuredHeight > 0) {
                    // Fade completes after two thirds of the bar height: with appTopBarHeight 132
                    // and scrollY 44, palpha is 0.5 and alpha 0.5; from scrollY 88 onward alpha
                    // stays 0.
                    val palpha = (scrollY / appTopBarHeight * 1.5f).coerceAtMost(1f)
                    appTopBar.alpha = (1 - palpha)
                }
            }
        }
        // Cookie injection runs first and setupWebView only in its completion block, so the first
        // page request carries the access token.
        lifecycleScope.launch {
            AppLog.debug { "injectAccessTokenToCookie $url" }
            CookieInjector.injectAccessTokenToCookie(webView, url) {
                setupWebView(
                    lifecycle = lifecycle,
                    webView = webView,
                    stateLayout = stateLayout,
                    url = url,
                    clipSettings = CookieInjector.accessToken(),
                    onScrolled = {
                        ifNavChanged(webView)
                    },
                    onProgressChanged = { progress ->
                        progressBar.progress = progress
                        progressBar.visibility = if (progress < 100) View.VISIBLE else View.GONE
                    },
                    onReceivedTitle = {title ->
                        titleBar.text = title
                    },
                    onConfigLoaded = { config ->
                        share.visibility = if(config.disableShare) View.GONE else View.VISIBLE
                        binding?.nav?.visibility = if(config.disableFooter) View.GONE else View.VISIBLE
                        if (config.disableHeader || config.immersionBar) {
                            appTopBar.background = null
                            appTopBar.setDividerVisible(false)
                        }
                        if (config.disableTitle) {
                            appTopBar.addTitleView("").visibility = View.GONE
                        }
                        binding?.webView?.let {
                            val params = it.layoutParams as RelativeLayout.LayoutParams
                            if (config.immersionBar) {
                                // Immersive pages draw from just below the status bar instead of
                                // below the top bar.
                                params.topMargin = SystemBars.statusBarHeight()
                                params.removeRule(RelativeLayout.BELOW)
                            } else {
                                params.topMargin = 0
                                params.addRule(RelativeLayout.BELOW, appTopBar.id)
                            }
                            // Equivalent to immersionBar || !enableTitleBar: an immersive page
                            // fades the bar even when the caller asked for a title bar.
                            titleBarFadeEnabled = !((!config.immersionBar) && enableTitleBar)
                            it.layoutParams = params
                        }
                    },
                    onPreviewImage = { img ->
                        previewImage = img
                        if (!StoragePermission.isRequired()) {
                            saveImageToAlbum()
                        } else {
                            // If StoragePermission.handle does not take care of the request
                            // itself, both storage permissions are requested and saving continues
                            // in onPermissionResult.
                            if (!StoragePermission.handle(this@WebBrowserActivity, permissionLauncher2)) {
                                permissionLauncher2.launch(
                                    arrayOf(
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"
                                    )
                                )
                            }
                        }
                    },
                    onUpdateNav = {
                        navButtonsRefresh(webView)
                    }
                )
                // Retry on the error state reloads the web view's current page.
                stateLayout.setOnErrorRetryClick {
                    webView.reload()
                }
            }
        }
        appTopBar.setClickListener { v ->
            if (v.id == R.id.nav_back) {
                finish()
            } else if (v.id == R.id.appTopBarShare) {
                // Shares the URL this screen was launched with, not the page currently shown.
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, url)
                    type = "text/plain"
                }
                val chooser = Intent.createChooser(shareIntent, null)
                try {
                    startActivity(chooser)
                } catch (e: Throwable) {
                    AppLog.error("WebShare", e)
                }
            } else if (v.id == R.id.appTopBarMore) {
                val popup = ListPopup(this)
                val items = arrayOf(
                    ListPopup.ListPopupItem(R.id.appBarShare, getString(pdb.app.wording.R.string.web_open_by_browser), iconColor = colorOf(R.color.gray_01)))
                val menu = popup.setItems(items.toList(), gravity = Gravity.END) { item ->
                    if (item.id == R.id.appBarShare) {
                        // Unlike the share action, opening externally uses the web view's current
                        // URL, after in-page navigation.
                        val url = webView.url
                        if (url != null) {
                            openUrl(this, url)
                        }
                    }
                }
                menu.showAt(v, offsetX = DimenUtils.dp(-12, this)) {

                }
             } else if (v.id == R.id.openWithNewBrowser) {
                val url = webView.url
                if (url != null) {
                    openUrl(this, url)
                }
            }
        }

    }

    /**
     * Enables each history button only when the web view can move that way; called after scrolling
     * and on nav updates.
     */
    private fun ifNavChanged(webView: BridgeWebView) {
        binding?.ivNavForward?.let {
            it.setActive(webView.canGoForward())
        }
        binding?.ivNavBack?.let {
            it.setActive(webView.canGoBack())
        }
    }

    private fun navButtonsRefresh(webView: BridgeWebView) {
        ifNavChanged(webView)
    }
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        if (permissions.values.isNotEmpty()) {
            permissions.values.forEach { gratnted ->

            }
        }
        // Attempts the save after any permission response, then resets StoragePermission's state
        // for the next request.
        saveImageToAlbum()
        StoragePermission.reset()
    }
    private fun saveImageToAlbum(){
        // Nothing to do unless a preview image is pending.
        val task = previewImage?:return
        lifecycleScope.launch {
            val bitmap = withContext(DispatcherProvider.io()) {
                // Cache-only load: the image must already be in Glide's cache from the preview,
                // otherwise no network fetch is attempted.
                Glide.with(this@WebBrowserActivity)
                    .asBitmap()
                    .load(task.source())
                    .onlyRetrieveFromCache(true)
                    .diskCacheStrategy(CacheStrategy.FOR_PREVIEW)
                    .submit()
                    .get()
            }

            if (bitmap == null) {
                AppLog.warn(message = "No cache for preview image")
                AppToast.showError(getString(pdb.app.wording.R.string.image_save_to_album_error))
                return@launch
            }

            withContext(DispatcherProvider.io()) {
                // Timestamp down to milliseconds keeps names distinct for saves in quick
                // succession; the file is named PDB_, the timestamp, then the image's extension.
                val date = SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS", Locale.ENGLISH).format(Date())
                ImageSaver.saveToAlbum(
                    bitmap,
                    this@WebBrowserActivity,
                    "PDB_$date.${task.extension()}",
                    "PDB"
                )
            }
            AppToast.showSuccess(getString(pdb.app.wording.R.string.image_save_to_album_success))
        }.invokeOnCompletion { throwable: Throwable? ->
            previewImage = null
            // Cancellation, such as the lifecycle scope ending, is silent; any other exception
            // from loading or saving is logged and shown as an error toast.
            if (throwable != null &&
                throwable !is CancellationException
            ) {
                AppLog.exception(throwable = throwable)
                AppToast.showError(getString(pdb.app.wording.R.string.image_save_to_album_error))
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        fileChooserCall = null
    }
    override fun onNavBarChanged(inset: Int) {
        super.onNavBarChanged(inset)
        // Adds the system navigation bar inset to the bottom bar's padding so its buttons stay
        // above the system bar.
        binding?.nav?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, addDefaultPadding(inset))
        }
    }
}
