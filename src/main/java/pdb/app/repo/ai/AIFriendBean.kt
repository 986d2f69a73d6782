package pdb.app.repo.ai

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.repo.inbox.MessageUser
import pdb.app.repo.user.User
import pdb.app.repo.user.UserItem

/**
 * An AI friend as an author, a chat member or the actor of a notification: the AI's own user, and
 * the user who made it.
 */
@Keep
data class AIFriendBean(
    @SerializedName("user") val user: User,
    @SerializedName("creator") val creator: User? = null,
) : UserItem by user, MessageUser {
    override val id: String get() = user.id

    override fun name(): String = user.name()

    override fun coverUrl(): String? = user.coverUrl()
}
