/*
 * Holds a load state, starting at NONE, for view models to update.
 */
package pdb.app.base.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AdLoadState
import unnamed.simpleLazy

abstract class BaseViewModel : ViewModel() {
  val tag: String by simpleLazy { javaClass.simpleName }
  val mutableState = MutableStateFlow(AdLoadState.NONE)
  /**
   * Same flow as mutableState, typed read-only for observers.
   */
  val state: StateFlow<AdLoadState> = mutableState
}
