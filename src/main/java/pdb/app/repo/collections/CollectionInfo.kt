package pdb.app.repo.collections

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** A user's collection as its detail page shows it: owner, name, description, counts and my like. */
@Keep
data class CollectionInfo(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("authorID") val authorID: String? = null,
    @SerializedName("authorName") val authorName: String? = null,
    @SerializedName("authorImage") val authorImage: Image? = null,
    @SerializedName("itemCount") val itemCount: Int = 0,
    @SerializedName("likedCount") val likedCount: Int = 0,
    @SerializedName("isLiked") val liked: Boolean = false,
    @SerializedName("updateTimestamp") val updateTimestamp: Long = 0,
) {
    fun id(): String = id

    fun name(): String = name

    fun desc(): String? = description

    fun authorID(): String? = authorID

    fun authorName(): String? = authorName

    fun authorCover(): String? = authorImage?.picURL

    fun itemCount(): Int = itemCount

    fun likedCount(): Int = likedCount

    fun isLiked(): Boolean = liked

    fun updateTimeMillis(): Long = updateTimestamp
}
