/*
 * Collects the user's similar-roles flow after catchErrors and applies each emission to the view
 * model's profile state.
 */
package pdb.app.user

import kotlinx.coroutines.flow.collectLatest

import unnamed.catchErrors
import unnamed.getSimilarRoles

suspend fun HomeUserProfileViewModel.fetchUserCoroutine(userId: String) {
    userRepo.api.getSimilarRoles(userId).catchErrors().collectLatest(CollectSimilarRoles(this))
}
