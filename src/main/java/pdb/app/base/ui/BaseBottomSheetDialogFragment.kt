package pdb.app.base.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.LoadingDialog

/**
 * Base of the app's bottom sheets.
 *
 * @param fullScreen the sheet fills the screen, opens expanded and its content is padded below the
 * status bar ([setTopPadding]).
 * @param expanded the sheet opens fully expanded and skips the collapsed state.
 * @param draggable the sheet follows drags (and can be dragged closed); with false only its content
 * scrolls, as for a sheet holding a long list.
 * @param cancelable back and a tap outside close the sheet; with false only the sheet's own
 * actions do.
 *
 * The navigation bar height is handed to [setBottomPadding], the sheet's peek height comes from
 * [getPeekHeight], and [showLoading] / [dismissBlockAlert] block the screen while a request runs.
 */
abstract class BaseBottomSheetDialogFragment(
  private val fullScreen: Boolean = false,
  private val expanded: Boolean = false,
  private val draggable: Boolean = true,
  private val cancelable: Boolean = true,
) : BottomSheetDialogFragment() {

  private var loadingDialog: LoadingDialog? = null
  private var initialBottomPadding: Int? = null

  /**
   * Behavior of the sheet, null before the dialog is created.
   */
  val sheetBehavior: BottomSheetBehavior<*>?
    get() = (dialog as? BottomSheetDialog)?.behavior

  /**
   * Peek height in pixels of the collapsed sheet; [BottomSheetBehavior.PEEK_HEIGHT_AUTO] lets the
   * behavior pick it.
   */
  open fun getPeekHeight(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = cancelable
    return super.onCreateDialog(savedInstanceState)
  }

  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Set here, before a subclass's onViewCreated, so the subclass may still change the behavior.
    configureBehavior()
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      if (fullScreen) setTopPadding(v, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
      setBottomPadding(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
      insets
    }
  }

  private fun configureBehavior() {
    val behavior = sheetBehavior ?: return
    behavior.peekHeight = getPeekHeight()
    behavior.isHideable = cancelable
    behavior.isDraggable = draggable
    if (fullScreen) {
      (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
        sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
      }
    }
    if (fullScreen || expanded) {
      behavior.skipCollapsed = true
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  /**
   * Keeps the sheet's content clear of the status bar ([top] pixels) when it fills the screen; by
   * default [view] is padded.
   */
  open fun setTopPadding(view: View, top: Int) {
    view.updatePadding(top = top)
  }

  /**
   * Keeps the sheet's content clear of the navigation bar ([bottom] pixels); by default the root
   * view's own bottom padding is increased by it.
   */
  open fun setBottomPadding(bottom: Int) {
    val root = view ?: return
    val base = initialBottomPadding ?: root.paddingBottom.also { initialBottomPadding = it }
    root.updatePadding(bottom = base + bottom)
  }

  /**
   * Blocks the screen with a loading dialog until [dismissBlockAlert].
   */
  fun showLoading(content: String = getString(pdb.app.wording.R.string.loading)) {
    val ctx = context ?: return
    (loadingDialog ?: LoadingDialog(ctx).also { loadingDialog = it }).show(content)
  }

  /**
   * Hides the loading dialog of [showLoading].
   */
  fun dismissBlockAlert() {
    loadingDialog?.dismiss()
    loadingDialog = null
  }

  override fun onDestroyView() {
    dismissBlockAlert()
    super.onDestroyView()
  }
}
