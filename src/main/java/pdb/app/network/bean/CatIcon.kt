package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The small icon of a category (shown beside a profile or subcategory): its address [picURL]. */
@Keep
data class CatIcon(
    @SerializedName("picURL") val picURL: String? = null,
)
