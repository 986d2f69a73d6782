/*
 * Blocks a user through the user API after trying to unfollow them, and passes the block error to
 * showError before returning the result.
 */
package pdb.app.chat

import pdb.app.network.Result
import pdb.app.repo.user.UserId
import pdb.app.repo.user.UserRelation
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.showError

class BlockUserRequest(private val viewModel: ChatViewModel, private val userId: String) {
    suspend fun invoke(): Result<UserRelation> {
        var api = TokenStore.instance.retrofit().create(UserApi::class.java)
        // runCatching swallows any exception from the unfollow, so the block call still runs.
        runCatching {
            api.unfollowUser(viewModel.userSession().currentUserId(), userId)
        }
        var result = api.blockUser(viewModel.userSession().currentUserId(), UserId(userId))
        var errorCode = result.error.code
        // showError gets false only when the error code equals E40374, and true for any other
        // code.
        result.error.showError(errorCode != "E40374")
        return result
    }
}
