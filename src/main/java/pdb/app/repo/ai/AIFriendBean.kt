package pdb.app.repo.ai

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.repo.inbox.MessageUser
import pdb.app.repo.user.User
import pdb.app.repo.user.UserItem
import pdb.app.network.Language
import unnamed.AIFriendItem

/**
 * An AI friend as an author, a chat member or the actor of a notification: the AI's own user, and
 * the user who made it.
 */
@Keep
data class AIFriendBean(
    @SerializedName("user") val user: User,
    @SerializedName("creator") val creator: User? = null,
) : UserItem by user, MessageUser, AIFriendItem {
    override val id: String get() = user.id

    override val coverURL: String? get() = user.coverUrl()

    override val name: String? get() = user.name()

    override val language: Language? get() = null

    override fun name(): String = user.name()

    override fun coverUrl(): String? = user.coverUrl()
}
