/*
 * Replaces the profile state's value with a SimilarRoles built from the fetched cards and the
 * similar-roles link.
 */
package pdb.app.user

import pdb.app.repo.user.UserSimilarRolesData
import pdb.app.user.HomeUserProfileViewModel.ProfileState

import unnamed.SimilarRoles
import unnamed.copyWithValue

class SimilarRolesUpdate(private val data: UserSimilarRolesData) : (ProfileState) -> ProfileState {
    override fun invoke(updateState: ProfileState): ProfileState {
        val nc = updateState.valueState
        // At most four similar roles are shown
        val list = data.cards?.take(4) ?: emptyList()
        val similar = data.similarRolesLink
        return updateState.copy(
            valueState = nc.copyWithValue(
                SimilarRoles(list, similar)
            )
        )
    }
}
