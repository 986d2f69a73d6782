package pdb.app.repo.board

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import pdb.app.repo.post.Post
import unnamed.BoardItem

/**
 * A discussion board (a community) as the server sends it: its members, its posts (a few hot
 * ones in [posts] where a page shows them), what posts may hold, whether the current user is
 * banned from posting ([isBanned]) or joined it, and how many of its posts the user has not read
 * yet ([unreadCount], null where the list does not count them).
 */
@Keep
data class Board(
    @SerializedName("id") override val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("memberCount") val memberCount: Int = 0,
    @SerializedName("postCount") val postCount: Int = 0,
    @SerializedName("posts") val posts: List<Post>? = null,
    @SerializedName("canPostImage") val canPostImage: Boolean = false,
    @SerializedName("canPostAudio") val canPostAudio: Boolean = false,
    @get:JvmName("getIsBanned") @SerializedName("isBanned") val isBanned: Boolean = false,
    @SerializedName("isJoined") private var isJoined: Boolean = false,
    @SerializedName("unreadCount") private var unreadCount: Int? = null,
) : BoardItem {
    override fun name(): String = name

    fun isBanned(): Boolean = isBanned

    override fun desc(): String? = description

    override fun coverUrl(): String? = image?.picURL

    override fun memberCount(): Int = memberCount

    override fun joinState(): Boolean = isJoined

    override fun updateJoinState(joined: Boolean) {
        isJoined = joined
    }

    override fun showUnreadCount(): Boolean = unreadCount != null

    override fun unreadCount(): Int? = unreadCount

    override fun updateUnread(count: Int) {
        unreadCount = count
    }
}
