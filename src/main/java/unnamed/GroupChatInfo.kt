package unnamed

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** A group chat as the server sends it; its messages live in the chat channel channelType:channelID. */
@Keep
data class GroupChatInfo(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: Image,
    @SerializedName("channelID") val channelID: String,
    @SerializedName("channelType") val channelType: String,
    @SerializedName("memberCount") val memberCount: Int?,
    @SerializedName("topic") val topic: GroupTag?,
    @SerializedName("language") val language: GroupTag?,
    @SerializedName("lastMessage") val lastMessage: GroupLastMessage?,
    @SerializedName("isPublic") val isPublic: Boolean? = null,
    @SerializedName("relatedSource") val relatedSource: pdb.app.base.router.Router.SearchResult? = null,
)

@Keep
data class GroupTag(@SerializedName("id") val id: String?, @SerializedName("name") val name: String?)

@Keep
data class GroupLastMessage(@SerializedName("text") val text: String?)

/** One chip under a group's name (member count, topic, language). */
data class MemberLabel(val content: String, val bgColor: Color)

/** A row of the recommended groups list. */
data class GroupChatItem(
    val name: String,
    val introduction: String?,
    val imageUrl: String?,
    val isSelected: Boolean,
    val showWatchIcon: Boolean,
    val memberLabels: List<MemberLabel>,
    val isDiscoveryAwardText: String?,
    val dotColor: Color,
    val channelID: String,
    val channelType: String,
    val groupId: String,
    val memberCount: Int,
)
