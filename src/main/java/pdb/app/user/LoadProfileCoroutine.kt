package pdb.app.user

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun HomeUserProfileViewModel.loadProfileCoroutine(
    isMine: Boolean,
    userId: String,
    scope: CoroutineScope
) {
    // Both fetches start at once in the given scope. When isMine is false, the user fetch may keep
    // running after this returns.
    val userTask = scope.async { fetchUserCoroutine(userId) }
    val otherTask = scope.async { fetchOtherCoroutine(userId) }
    // Similar roles are only awaited on the user's own profile
    if (isMine) userTask.await()
    otherTask.await()
}
