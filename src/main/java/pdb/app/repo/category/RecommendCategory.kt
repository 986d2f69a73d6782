package pdb.app.repo.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** A category recommended to the user: its id and cover image. */
@Keep
data class RecommendCategory(
    @SerializedName("id") val id: String,
    @SerializedName("image") val image: Image? = null,
)
