package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.repo.user.Role
import pdb.app.repo.user.UserSimilarRolesData

// What the user page's files name in unnamed.

/** The similar roles shown on a user page (at most four) and the link to all of them. */
data class SimilarRoles(val list: List<Role>, val link: String?)

/** A loaded value with its load state, as the page's result flows give it. */
typealias LoadResult = Resource<*>

/** The user calls of the user page, as flows. */
class UserRepo(userApi: UserApi) {
    val api = UserFlowApi(userApi)
}

class UserFlowApi(val userApi: UserApi)

/** [userId]'s similar roles, once. */
fun UserFlowApi.getSimilarRoles(userId: String): Flow<UserSimilarRolesData> = flow {
    emit(userApi.getSimilarRoles(userId).also { it.error.checkError(false) }.data)
}

/** The app's Gson. */
fun defaultGson() = JsonUtils.gson()

/** The user calls, under the name the profile settings' factory creates them by. */
typealias ApiService = UserApi
