/*
 * Wraps the view that BaseFragment inflates from its layout resource in a StateLayout, which
 * becomes the fragment's root view; subclasses can use stateLayout only after onCreateView has
 * run.
 */
package pdb.app.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import pdb.app.base.wigets.StateLayout

/**
 * The Fragment with Page State functionality
 */
abstract class BaseStateFragment<T : ViewModel>(
  @LayoutRes layoutResId: Int,
  private val vm: Class<T>,
  private val activityModel: Boolean = false,
) : BaseFragment<T>(layoutResId, vm, activityModel) {

  lateinit var stateLayout: StateLayout

  @CallSuper
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = StateLayout(requireContext()).run {
    // The layout resource must be nonzero, otherwise super returns null and the assertion throws.
    stateLayout = this.attachContent(super.onCreateView(inflater, container, savedInstanceState)!!)
    stateLayout.id = View.generateViewId()
    stateLayout
  }
}
