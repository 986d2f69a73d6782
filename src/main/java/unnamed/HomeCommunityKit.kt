package unnamed

import pdb.app.repo.user.UserId

/** A row of the community tab's boards strip ([BoardListItem]): a [BoardItem] or the [ExploreBoardEntry]. */
typealias BoardAdapterItem = BoardListItem

/** The strip's entry that opens board explore (the [TrendingImageItem] the feed model puts first). */
typealias ExploreBoardEntry = TrendingImageItem

/** The board of a new post started without one: none, so the post screen asks for it. */
object DefaultCover {
    fun id(): String = ""
}

/** Follows a user for the signed-in user (the follow button of a feed row). */
object FollowUserRepo {
    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }

    /** Follows [userId]; the accepted follow is posted as a [FollowEvent]. */
    suspend fun follow(userId: String?) {
        val myUid = pdb.app.common.UserContext.currentUserId().ifEmpty { return }
        val target = userId ?: return
        val r = api.followUser(myUid, UserId(target))
        if (r.error.hasError()) return
        EventBus.post(FollowEvent(target, r.data.followRelationStatus ?: "following"))
    }
}

/** Asks the community feed to load again from its first page. */
class RefreshEvent

/** More of a list was asked for while its boards strip had nothing more to show. */
class LoadMoreEvent

/** A boards strip's "view all" cell: an image and the count of boards beyond the strip ("+N"). */
data class ViewAllItem(val imageUrl: String?, val count: Int)
