package pdb.app.repo.post

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pdb.app.repo.analysis.Author
import pdb.app.repo.audios.Audio
import pdb.app.repo.user.UserItem

/**
 * A reply to a post, as the server returns it after a send and as a feed quotes the hot ones:
 * the [content] written under [boardId]/[postId], by [user], to [replyUserName] when it answers
 * another reply.
 */
@Keep
data class PostReply(
    @SerializedName("id") val id: String,
    @SerializedName("boardId") val boardId: String? = null,
    @SerializedName("postId") val postId: String? = null,
    @SerializedName("comment", alternate = ["content"]) val content: String = "",
    @SerializedName("user", alternate = ["author"]) val user: Author? = null,
    @SerializedName("images") val images: List<PostImage>? = null,
    @SerializedName("audios") val audios: List<Audio>? = null,
    @SerializedName("replyUserName") val replyUserName: String? = null,
    @SerializedName("replyUserId") val replyUserId: String? = null,
) {
    fun author(): UserItem? = user

    fun boardId(): String? = boardId

    fun postId(): String? = postId

    fun postImages(): List<PostImage>? = images

    fun richContent(): CharSequence = content
}

/**
 * A part of a post's text that does something when tapped: the words [text] open [link] (a
 * mention opens the user, a tag its search). Passed to the post editor, so it is Parcelable.
 */
@Keep
@Parcelize
data class ContentFunction(
    @SerializedName("text") val text: String,
    @SerializedName("link") val link: String,
) : Parcelable
