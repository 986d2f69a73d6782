/*
 * Forwards each emitted similar-roles payload to the view model as a SimilarRolesUpdate state
 * transformation.
 */
package pdb.app.user

import pdb.app.repo.user.UserSimilarRolesData

class CollectSimilarRoles(private val model: HomeUserProfileViewModel) : suspend (UserSimilarRolesData) -> Unit {
    override suspend fun invoke(value: UserSimilarRolesData) {
        model.updateState(SimilarRolesUpdate(value))
    }
}
