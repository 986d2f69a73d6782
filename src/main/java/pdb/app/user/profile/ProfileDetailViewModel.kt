/*
 * Keeps one profile's load state in a state flow. load marks it loading with the old data kept,
 * then publishes success, or error with the old data still attached.
 */
package pdb.app.user.profile

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.common.UserViewModel
import pdb.app.repo.profile.ProfileData
import pdb.app.user.DataState
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.TokenStore
import unnamed.hasError
import unnamed.launch

/** The PDB profile page ("/user/profile"): the profile with its board, loaded by [load]. */
class ProfileDetailViewModel : UserViewModel() {
    private val profileState = MutableStateFlow(DataState<ProfileData>())
    val profileFlow: StateFlow<DataState<ProfileData>> = profileState

    fun load(id: String) {
        profileState.value = DataState(AdLoadState.LOADING, profileState.value.data)
        launch {
            val result = runCatching { TokenStore.retrofit().create(ProfileDetailApi::class.java).profile(id) }
                .onFailure { AppLog.error("ProfileDetail", it) }.getOrNull()
            val data = result?.data
            // A thrown call, an error flag or null data all count as failure; a thrown call is
            // logged first.
            profileState.value = if (result == null || result.error.hasError() || data == null) {
                DataState(AdLoadState.ERROR, profileState.value.data)
            } else {
                DataState.success(data)
            }
        }
    }
}
