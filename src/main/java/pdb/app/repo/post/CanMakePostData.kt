package pdb.app.repo.post

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** What the signed-in user may post on a board: posting at all ([message] says why not), images, audio. */
@Keep
data class CanMakePostData(
    @SerializedName("canMakePost") val canMakePost: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("canPostImage") val canPostImage: Boolean,
    @SerializedName("canPostAudio") val canPostAudio: Boolean,
)
