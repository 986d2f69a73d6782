package pdb.app.user.follow

import androidx.lifecycle.ViewModel
import pdb.app.base.ui.ListUiState
import pdb.app.common.UserContext
import pdb.app.repo.user.User
import pdb.app.repo.user.UserItem
import unnamed.AdLoadState
import unnamed.FollowRepository
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.checkError
import unnamed.loadStateOf

/** The users that a user follows, paged by cursor (page 0 starts again), and follow/unfollow of a row. */
class UserFollowListViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val followRepository = FollowRepository()
    private var cursor: String? = null

    suspend fun loadFollowing(userId: String, page: Int): ListUiState<User> {
        if (page == 0) cursor = null
        if (cursor == "") return ListUiState(null, AdLoadState.NO_MORE)
        val r = api.queryFollowingUser(userId, cursor.orEmpty(), limit = 20)
        r.error.checkError(false)
        val items = r.data.result.orEmpty()
        cursor = r.data.cursor.nextCursor.orEmpty()
        val state = if (cursor.isNullOrEmpty()) loadStateOf(items, AdLoadState.NO_MORE) else AdLoadState.SUCCESS
        return ListUiState(items, state, isRefresh = page == 0)
    }

    /** Follows [item], or unfollows it when followed; the new follow status, null when refused. */
    suspend fun toggleFollow(item: UserItem, position: Int): String? =
        followRepository.toggleFollow(UserContext.currentUserId(), item, position)
}
