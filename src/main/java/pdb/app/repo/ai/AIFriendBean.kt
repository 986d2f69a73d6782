package pdb.app.repo.ai

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import pdb.app.repo.inbox.MessageUser

/** An AI friend: its id, name and avatar. */
@Keep
data class AIFriendBean(
    @SerializedName("id") private val friendId: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: Image? = null,
) : MessageUser {
    override fun getId(): String = friendId

    override fun name(): String? = name

    override fun coverUrl(): String? = avatar?.picURL
}
