package pdb.app.repo.post

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.repo.audios.Audio

/** A reply sent to a post: its [content], answering [parents] ("0" for the post itself). */
@Keep
data class PostReplyReqBody(
    @SerializedName("parents") val parents: String,
    @SerializedName("content") val content: String,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("audios") val audios: List<Audio>? = null,
)

/** The server's answer to a reply sent or edited: the [postReply] as stored. */
@Keep
data class PostReplyData(@SerializedName("postReply") val postReply: PostReply)
