package pdb.app.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import pdb.app.base.R
import unnamed.ImageRequest
import unnamed.AppLog as LOG
import unnamed.LoadingDialog
import unnamed.DispatcherProvider as PDispatcher
import unnamed.Refreshable
import unnamed.observeEvent

/**
 * 所有Fragment 基类
 * Attention:
 * DO NOT confuse a ViewModelProvider with ViewModelStore.
 * The former builds a ViewModel object.
 * The later stores it and calls its onCleared() method when parent "destroys".
 */
abstract class BaseFragment<T : ViewModel>(@LayoutRes layoutResId: Int, private val vm: Class<T>, private val activityModel: Boolean = false, private val autoImmersive: Boolean = false) :
  Fragment(layoutResId), Refreshable {

  /**
   * Created view-models based on current [Fragment]
   */
  val fragmentViewModelProvider by lazy { ViewModelProvider(this) }

  /**
   * Created view-models based on current [Fragment]'s activity
   */
  val activityViewModelProvider by lazy { ViewModelProvider(requireActivity()) }

  /**
   * View-model for this [Fragment]
   */
  val defaultViewModel: T by lazy { getViewModel(vm = vm, activityModel = activityModel) }

  /**
   * whether if the keyboardHeight and navBarHeight callback should skipped at initialization
   */
  private var keyboardInitialized = true
  private var skipNavBarCallback = false
  private var visibilityObserved = false

  /**
   * implementation of [Refreshable.onRefresh]
   */
  override fun onRefresh() {}

  open fun onVisibilityChanged(visible: Boolean) {}

  /**
   * With activityModel true the instance is shared with the activity and its other fragments and
   * outlives this fragment. With false it is cleared with this fragment. Both providers return the
   * existing instance for the same class.
   */
  fun <V : ViewModel> getViewModel(vm: Class<V>, activityModel: Boolean = false): V =
    when (activityModel) {
      true  -> activityViewModelProvider
      false -> fragmentViewModelProvider
    }[vm]

  /**
   * Current [Fragment] is visible
   */
  var visible = false
    private set

  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val activity = requireActivity()
    // An immersive page is laid out under the system bars; it pads itself by the insets.
    if (autoImmersive) WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    // Bound to the view's lifecycle, so the callback is removed on onDestroyView and added again
    // for each new view. It starts disabled, so back presses pass through until a subclass enables
    // it.
    activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

    (activity as? BaseActivity)?.apply {
      // The same observer instances are reused across view recreations. LiveData throws when one
      // observer is attached with a different owner, so any earlier binding is removed first.
      navBarHeightLiveData.removeObserver(navBarHeightObserver)
      keyboardHeightLiveData.removeObserver(keyboardHeightObserver)
      navBarHeightLiveData.observe(viewLifecycleOwner, navBarHeightObserver)
      keyboardHeightLiveData.observe(viewLifecycleOwner, keyboardHeightObserver)
    }

    // Showing or hiding through a transaction does not change the lifecycle, so visibility is also
    // recomputed in onHiddenChanged.
    if (!visibilityObserved) {
      visibilityObserved = true
      lifecycle.observeEvent { updateVisibilityState() }
    }
  }

  @CallSuper
  override fun onDestroyView() {
    (activity as? BaseActivity)?.apply {
      keyboardHeightLiveData.removeObserver(keyboardHeightObserver)
      navBarHeightLiveData.removeObserver(navBarHeightObserver)
      // This runs before super.onDestroyView while the view owner still exists. runCatching keeps
      // a failing viewLifecycleOwner lookup from aborting the teardown.
      runCatching {
        keyboardHeightLiveData.removeObservers(viewLifecycleOwner)
        navBarHeightLiveData.removeObservers(viewLifecycleOwner)
      }
    }
    super.onDestroyView()
    LOG.info(TAG) { "onDestroyView ${this::class.simpleName}" }
  }

  @CallSuper
  override fun onDestroy() {
    // Dismisses any dialog still showing so it does not outlive the fragment. This returns null
    // once the fragment is detached.
    getOrCreateLoadingDialog()?.dismiss() // make sure that it is dismissed
    super.onDestroy()
  }

  override fun onStart() {
    super.onStart()
    LOG.info(TAG) { "onStart ${this::class.simpleName}" }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    LOG.info(TAG) { "onCreateView ${this::class.simpleName}" }
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    LOG.verbose(TAG) { "onResume ${this::class.simpleName}" }
  }

  override fun onPause() {
    super.onPause()
    LOG.info(TAG) { "onPause ${this::class.simpleName}" }
  }

  override fun onStop() {
    super.onStop()
    LOG.info(TAG) { "onStop ${this::class.simpleName}" }
  }

  @CallSuper
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    updateVisibilityState()
  }

  /**
   * Dispatch when keyboard's height changed, universally
   * @param keyboardHeight in pixels
   * @param isShown true when the height is greater than 0
   */
  open fun onKeyboardChanged(keyboardHeight: Int, isShown: Boolean) {
    LOG.debug(TAG) { "${javaClass.simpleName}: onKeyboardChanged height = $keyboardHeight" + "  isShown = $isShown" }
  }

  /**
   * Current navigation bar height in pixels
   */
  val navBarHeight: Int
    get() = (activity as? BaseActivity)?.navBarHeightLiveData?.value ?: 0

  /**
   * Dispatch when the navigation bar's height changed, universally
   * @param height in pixels
   */
  open fun onNavBarChanged(height: Int) {
    LOG.debug(TAG) { "${javaClass.simpleName}: onNavBarChanged nav-bar height = $height" }
  }

  /**
   * Current keyboard height in pixels
   */
  val keyboardHeight: Int
    get() = (activity as? BaseActivity)?.keyboardHeightLiveData?.value ?: 0

  /**
   * Back-press callback, disabled by default
   */
  val backCallback = object : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() {
      onBackPressed()
    }
  }

  /**
   * Called when [backCallback] is enabled and back is pressed
   */
  open fun onBackPressed() {}

  /**
   * Values are only forwarded while the fragment is attached to a context.
   */
  private val navBarHeightObserver = Observer<Int> { height ->
    // negative heights are ignored
    if (height < 0) return@Observer
    if (skipNavBarCallback) {
      skipNavBarCallback = false
      return@Observer
    }
    if (context != null) onNavBarChanged(height)
  }
  private var loadingDialog: LoadingDialog? = null

  /**
   * Create a LoadingDialog if it does not exists,
   * then return it
   */
  private fun getOrCreateLoadingDialog(): LoadingDialog? {
    // The dialog is created lazily and cached. When there is no context nothing is created and
    // null is returned, so callers must tolerate a no-op.
    return loadingDialog ?: run {
      if (context != null) loadingDialog = LoadingDialog(requireContext())
      loadingDialog
    }
  }

  /**
   * Show a loading dialog base on current [android.content.Context]
   */
  fun showBlockAlert(content: String = getString(pdb.app.wording.R.string.loading)) {
    getOrCreateLoadingDialog()?.show(content)
  }

  /**
   * Dismiss current loading dialog
   */
  fun dismissLoading() {
    getOrCreateLoadingDialog()?.dismiss()
    // Clearing the field makes the next showBlockAlert build a fresh dialog.
    loadingDialog = null
  }

  /**
   * Judge whether current page is visible, and notify [onVisibilityChanged] when it changes
   */
  fun updateVisibilityState() {
    // Visible means resumed and not hidden. For example, a fragment that is resumed but hidden via
    // a transaction counts as not visible.
    val isVisible = isResumed && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !isHidden
    // The callback fires only on a change, and before the field is updated, so an override still
    // reads the previous value of visible.
    if (visible != isVisible) {
      onVisibilityChanged(isVisible)
      LOG.debug(TAG) { "${this::class.simpleName} onVisibilityStateChanged $isVisible" }
    }
    visible = isVisible
  }

  /**
   * The first value, which LiveData delivers right after observe, is dropped. The flag is never
   * set back, so after the view is recreated the replayed value is dispatched.
   */
  private val keyboardHeightObserver = Observer<Int> { height ->
    if (!keyboardInitialized) {
      if (context != null) onKeyboardChanged(height, height > 0)
    } else {
      keyboardInitialized = false
    }
  }

  val placeholderRequest: ImageRequest by lazy {
    Glide.with(this).asDrawable().placeholder(R.color.common_placeholder_color) as ImageRequest
  }

  /**
   * Launch a coroutine in the view lifecycle scope
   * @param start the coroutine start option
   */
  fun launch(start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch(PDispatcher.main(), start, block)

  /** Same as [launch]. */
  fun launchInViewScope(block: suspend CoroutineScope.() -> Unit) = launch(block = block)

  /** Same as [launch]. */
  fun launchOnView(block: suspend CoroutineScope.() -> Unit) = launch(block = block)

  companion object {
    private const val TAG = "Base"
  }
}
