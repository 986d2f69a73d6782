package pdb.app.repo.irl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One story (a photo with labels) of a user's IRL feed. [labelMetadata] is the JSON of the labels
 * placed on it; a story with no [id] is a new one not uploaded yet.
 */
@Keep
data class Story(
    @SerializedName("id") val id: String = "",
    @SerializedName("labelMetadata") val labelMetadata: String? = null,
    @SerializedName("imagePreviewUrl") val imagePreviewUrl: String? = null,
    @SerializedName("imageOriginUrl") val imageOriginUrl: String? = null,
    @SerializedName("clearFaceExpected") val clearFaceExpected: Boolean? = null,
) {
    fun isEmpty(): Boolean = id.isEmpty()

    companion object {
        /** A new story, to be filled by the editor. */
        fun create(): Story = Story()
    }
}
