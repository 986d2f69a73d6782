package pdb.app.base.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pdb.app.base.R
import unnamed.AppLog
import unnamed.PermissionHelper
import unnamed.getColorCompat

/**
 * Base of the app's activities. It builds a default content view (an optional top bar with a back
 * button, the fragment container [fragmentContainerId], and an optional bottom bar [adContainer]
 * for a banner), which an activity may replace with its own `setContentView`. It tracks the
 * navigation bar and keyboard heights from the window insets ([navBarHeightLiveData],
 * [keyboardHeightLiveData], [onNavBarChanged], [onKeyboardChanged]) for itself and its
 * [BaseFragment]s, and holds the notification [permissionLauncher].
 *
 * @param needLogin the screen shows the signed-in user's data; exposed for the router and the
 * screens, which send a signed-out user to sign in.
 * @param lightStatusBar dark status bar icons on a light background.
 * @param showTopBar a top bar with the activity title and a back button above the content.
 * @param showBottomBar a bottom bar ([adContainer]) below the content, for a banner.
 * @param brandColorEnabled the status bar and the top bar take the brand colour.
 * @param canDragFromTop the content is laid out from the top of the screen, under the status bar.
 * @param isFragmentTransitionEnabled window content transitions are enabled, for shared element
 * transitions between this activity's screens.
 */
abstract class BaseActivity(
  val needLogin: Boolean = false,
  private val lightStatusBar: Boolean = true,
  private val showTopBar: Boolean = false,
  private val showBottomBar: Boolean = false,
  private val brandColorEnabled: Boolean = false,
  private val canDragFromTop: Boolean = false,
  private val isFragmentTransitionEnabled: Boolean = false,
) : AppCompatActivity() {

  private val navBarHeight = MutableLiveData(0)
  private val keyboardHeight = MutableLiveData(0)

  /**
   * Height of the navigation bar in pixels, updated from the window insets.
   */
  val navBarHeightLiveData: LiveData<Int> get() = navBarHeight

  /**
   * Height of the soft keyboard above the navigation bar in pixels, 0 while it is hidden.
   */
  val keyboardHeightLiveData: LiveData<Int> get() = keyboardHeight

  /**
   * Id of the container that the activity's fragments are added to.
   */
  val fragmentContainerId: Int = R.id.baseContent

  /**
   * The bottom bar under the content, present when built with showBottomBar.
   */
  var adContainer: ViewGroup? = null
    private set

  /**
   * The top bar, present when built with showTopBar.
   */
  var topBar: Toolbar? = null
    private set

  /**
   * Asks for a runtime permission (notifications); the result goes to [PermissionHelper].
   */
  val permissionLauncher: ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) PermissionHelper.clearRequest() else PermissionHelper.onDenied()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Window features must be requested before any content is added.
    if (isFragmentTransitionEnabled) window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
    super.onCreate(savedInstanceState)
    if (canDragFromTop) WindowCompat.setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    if (brandColorEnabled) {
      @Suppress("DEPRECATION")
      window.statusBarColor = getColorCompat(R.color.pbdgreen_04)
      controller.isAppearanceLightStatusBars = false
    } else {
      controller.isAppearanceLightStatusBars = lightStatusBar
    }
    setContentView(createContentView())
    observeInsets()
  }

  /**
   * The default content: top bar, fragment container and bottom bar, stacked vertically.
   */
  private fun createContentView(): View {
    val root = LinearLayout(this).apply {
      id = R.id.baseMainContainer
      orientation = LinearLayout.VERTICAL
      setBackgroundColor(getColorCompat(R.color.content_bg))
    }
    if (showTopBar) {
      topBar = Toolbar(this).apply {
        title = this@BaseActivity.title
        setNavigationIcon(R.drawable.ic_arrow_left)
        setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (brandColorEnabled) setBackgroundColor(getColorCompat(R.color.pbdgreen_04))
      }
      root.addView(topBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    root.addView(
      FrameLayout(this).apply { id = fragmentContainerId },
      LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f),
    )
    if (showBottomBar) {
      adContainer = FrameLayout(this).apply { id = R.id.baseAdContainer }
      root.addView(adContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    return root
  }

  /**
   * The bottom bar, null when the activity has none or replaced the default content.
   */
  fun bottomBar(): View? = adContainer?.takeIf { it.isAttachedToWindow }

  /**
   * Reads the navigation bar and keyboard heights from the raw window insets of the decor view,
   * before the system consumes them.
   */
  private fun observeInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
      val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
      val keyboard = (ime - nav).coerceAtLeast(0)
      if (canDragFromTop) {
        // Content under the status bar still keeps clear of the navigation bar.
        findViewById<View>(R.id.baseMainContainer)?.updatePadding(bottom = nav)
      }
      if (navBarHeight.value != nav) {
        navBarHeight.value = nav
        onNavBarChanged(nav)
      }
      if (keyboardHeight.value != keyboard) {
        keyboardHeight.value = keyboard
        onKeyboardChanged(keyboard, keyboard > 0)
      }
      ViewCompat.onApplyWindowInsets(view, insets)
    }
  }

  /**
   * The navigation bar height changed; [height] in pixels. Screens drawn under the navigation bar
   * pad their bottom views by it.
   */
  @CallSuper
  open fun onNavBarChanged(height: Int) {
    AppLog.debug(TAG) { "${javaClass.simpleName}: onNavBarChanged $height" }
  }

  /**
   * The keyboard height changed; [height] in pixels above the navigation bar, [isOpen] when it
   * shows.
   */
  open fun onKeyboardChanged(height: Int, isOpen: Boolean) {
    AppLog.debug(TAG) { "${javaClass.simpleName}: onKeyboardChanged $height open=$isOpen" }
  }

  private companion object {
    const val TAG = "BaseActivity"
  }
}
