/*
 * Gives the inbox one view of every actor a notification names, whether an AI friend or a server
 * user parsed into `InboxUser`.
 */
package pdb.app.repo.inbox

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** A user an inbox notification names (the actor); id "0" is the system. */
interface MessageUser {
    val id: String

    fun name(): String?

    fun coverUrl(): String?
}

@Keep
data class InboxUser(
    @SerializedName("id") private val userId: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("avatar") val avatar: Image? = null,
) : MessageUser {
    /**
     * A missing id from the server reads as an empty string, never null.
     */
    override val id: String get() = userId.orEmpty()

    override fun name(): String? = username

    override fun coverUrl(): String? = avatar?.picURL
}
