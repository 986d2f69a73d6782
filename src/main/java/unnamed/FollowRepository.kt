package unnamed

import pdb.app.repo.user.UserId
import pdb.app.repo.user.UserItem

/**
 * Follows, unfollows and blocks users for the signed-in user through [UserApi]; each change that
 * the server accepts is stored on the [UserItem] and posted as a [FollowEvent].
 */
class FollowRepository {
    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }

    /**
     * Follows [item] when not followed, else unfollows; gives the new follow relation, or null when
     * the server refused.
     */
    suspend fun toggleFollow(myUid: String, item: UserItem, position: Int = -1): String? {
        val followed = item.followStatus() == "following" || item.followStatus() == "friends"
        val r = try {
            if (followed) api.unfollowUser(myUid, item.id) else api.followUser(myUid, UserId(item.id))
        } catch (t: Throwable) {
            AppLog.error("FollowRepository", t)
            return null
        }
        if (r.error.hasError()) {
            r.error.showError()
            return null
        }
        val state = r.data.followRelationStatus ?: if (followed) "none" else "following"
        item.updateRelationState(state, null)
        EventBus.post(FollowEvent(item.id, state, item.blockStatus(), position))
        return state
    }

    /** Blocks [userId]; true when the server accepted it. */
    suspend fun block(myUid: String, userId: String): Boolean {
        val r = api.blockUser(myUid, UserId(userId))
        if (r.error.hasError()) {
            r.error.showError()
            return false
        }
        EventBus.post(ContentBlockedEvent(userId))
        return true
    }
}
