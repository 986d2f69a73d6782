/*
 * Adapts a Gson-parsed inbox notification to the `Message` interface the inbox list works with.
 * The actors come from the optional AI friend plus the server's user list, and `userTitle` builds
 * the heading from their names without the current user. The icon and the class its quoted target
 * decodes to are both chosen by looking up `kind` and `targetType` in the companion maps. The
 * target is decoded lazily on first request and cached in a transient field, and `tryRouter` hands
 * `link` to `Router.tryRoute`.
 */
package pdb.app.repo.inbox

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import pdb.app.base.router.Router
import pdb.app.repo.ai.AIFriendBean
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.board.Board
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.post.Post
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.Subcategory
import unnamed.Message

/**
 * A notification of the inbox as the server sends it: its [kind] ("like", "follow", "reply",
 * "mention", "award", "system"), the users who did it, its text, the target it quotes and the
 * [link] that opens that target.
 */
@Keep
data class InboxMessage(
    @SerializedName("id") override val id: String = "",
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("users") val users: List<InboxUser>? = null,
    @SerializedName("aiFriend") val aiFriend: AIFriendBean? = null,
    @SerializedName("subTitle") val subTitle: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("targetType") val targetType: String? = null,
    @SerializedName("target") val target: JsonElement? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("timestamp") val timestamp: Long = 0,
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("awardThanked") override var isAwardThanked: Boolean? = null,
) : Message {

    @Transient
    private var targetObj: Any? = null

    /**
     * A null kind or any kind missing from `ICONS` counts as unknown.
     */
    override val isUnknownMessage: Boolean
        get() = kind !in ICONS.keys

    /**
     * The AI friend, when present, comes first, ahead of the server's users.
     */
    override fun users(): List<MessageUser> = listOfNotNull(aiFriend) + users.orEmpty()

    /** The names of who did it: "Ben", "Ben and Cleo", or "Ben and 2 others". */
    override fun userTitle(context: Context, currentUserId: String?): CharSequence? {
        // Drops the current user and nameless users before counting. For example, Ben, Cleo, Dan
        // and me give three names and "Ben and 2 others".
        val names = users().filter { it.id != currentUserId }.mapNotNull { it.name() }
        return when (names.size) {
            0 -> null
            1 -> names[0]
            2 -> "${names[0]} and ${names[1]}"
            else -> "${names[0]} and ${names.size - 1} others"
        }
    }

    override fun userSubTitle(): String? = subTitle

    override fun title(context: Context): CharSequence? = title

    override fun content(): String? = content

    override fun timestamp(): Long = timestamp

    /**
     * A null or unlisted kind gets the generic system icon, not the "system" kind's alert icon.
     */
    override fun icon(): Int = ICONS[kind] ?: pdb.app.base.R.drawable.ic_system

    override fun targetType(): String? = targetType

    override fun targetContentObj(): Any? {
        val json = target ?: return null
        if (targetObj == null) {
            // An unlisted `targetType` returns null without caching. Both "post" and "post_reply"
            // decode as `Post`.
            val type = TARGETS[targetType] ?: return null
            // A failed decode leaves the cache null, so the next call decodes again.
            targetObj = runCatching { Gson().fromJson(json, type) }.getOrNull()
        }
        return targetObj
    }

    override fun tryRouter() {
        // A null or empty link does nothing.
        link?.takeIf { it.isNotEmpty() }?.let { Router.tryRoute(it) }
    }

    companion object {
        private val ICONS = mapOf(
            "like" to pdb.app.inbox.R.drawable.ic_likes_inbox,
            "follow" to pdb.app.inbox.R.drawable.ic_followers_inbox,
            "reply" to pdb.app.inbox.R.drawable.ic_replies_inbox,
            "mention" to pdb.app.inbox.R.drawable.ic_replies_inbox,
            "award" to pdb.app.base.R.drawable.ic_award_colorful,
            "system" to pdb.app.base.R.drawable.ic_system_alert,
        )

        private val TARGETS = mapOf(
            "text" to SourceContent::class.java,
            "collection" to CollectionItem::class.java,
            "board" to Board::class.java,
            "profile" to Profile::class.java,
            "subcategory" to Subcategory::class.java,
            "analysis" to AnalysisDetailData::class.java,
            "analysis_reply" to AnalysisDetailData::class.java,
            "post" to Post::class.java,
            "post_reply" to Post::class.java,
        )
    }
}
