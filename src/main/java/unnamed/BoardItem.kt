package unnamed

/** A board as lists, the inbox and a profile's community tab show one. */
interface BoardItem {
    val id: String

    fun name(): String

    fun desc(): String?

    fun coverUrl(): String?

    fun memberCount(): Int

    /** Whether the current user joined the board. */
    fun joinState(): Boolean

    fun updateJoinState(joined: Boolean)

    /** Whether the row shows the unread count instead of the join button. */
    fun showUnreadCount(): Boolean

    /** Posts not read yet, null when not counted. */
    fun unreadCount(): Int?

    /** Stores a new unread count (0 once the user opens the board). */
    fun updateUnread(count: Int)

    /** Whether posts in the board may hold images. */
    val canPostImage: Boolean get() = false

    /** Whether posts in the board may hold voice messages. */
    val canPostAudio: Boolean get() = false

    /** The row layout: BoardsAdapter.V_EXPLORE for the explore style, 0 for the plain row. */
    fun viewStyle(): Int = 0
}
