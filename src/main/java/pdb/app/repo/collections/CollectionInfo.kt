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
    @SerializedName("itemCount") var itemCount: Int = 0,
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

    /** Adds [n] (negative: takes away) to the item count after a save or removal elsewhere. */
    fun increaseItemCount(n: Int) {
        itemCount += n
    }

    fun likedCount(): Int = likedCount

    fun isLiked(): Boolean = liked

    fun updateTimeMillis(): Long = updateTimestamp
}

/** A collection as the user page keeps the signed-in user's. */
typealias Collection = CollectionInfo

/** The signed-in user's default collections, as cached. */
@Keep
data class AllUserDefaultCollectionData(@SerializedName("collections") val collections: List<Collection?>? = null)
