/*
 * Applies a view state to the profile fragment by showing wing tips and finishing the refresh
 * indicator.
 */
package pdb.app.user

import unnamed.AdLoadState

class HandleViewStateCoroutine(private val fragment: UserProfileFragment) {
    fun handle(state: HomeUserProfileViewModel.ViewState) {
        state.wingTipsVisible()?.let {
            if (it) {
                fragment.showWingTips()
            }
        }

        val loadState = state.loadState()
        // A null load state leaves the refresh running; any value other than LOADING finishes it.
        if (loadState != null && loadState != AdLoadState.LOADING) {
            fragment.binding.refreshLayout.finishRefresh()
        }
    }
}
