/*
 * Sends follow and unfollow requests through a UserApi built from TokenStore's Retrofit on first
 * use of service. Following wraps the id in a UserId body, while unfollowing passes it as a plain
 * string.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import unnamed.RequestPayload
import unnamed.TokenStore
import unnamed.UserApi

class UserRelationRepo {
    private val serviceLazy: Lazy<UserApi> =
        lazy { TokenStore.instance.retrofit().create(UserApi::class.java) }

    val service: UserApi
        get() = serviceLazy.value

    suspend fun postRelation(token: String, userId: String) =
        service.followUser(token, UserId(userId))

    suspend fun deleteRelation(token: String, userId: String) =
        service.unfollowUser(token, userId)

    @Keep
    data class ReqBody(
                       val targetUserID: String
                      ) :
        RequestPayload
}
