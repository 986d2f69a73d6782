/*
 * Runs the block request for one user on the IO dispatcher and returns its result to the suspended
 * caller.
 */
package pdb.app.chat

import kotlinx.coroutines.withContext
import pdb.app.network.Result
import pdb.app.repo.user.UserRelation
import unnamed.DispatcherProvider

class BlockUserAction(private val viewModel: ChatViewModel, private val userId: String) {
    suspend fun invoke(): Result<UserRelation> = withContext(DispatcherProvider.io()) {
        BlockUserRequest(viewModel, userId).invoke()
    }
}
