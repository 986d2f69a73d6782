package pdb.app.search.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A subcategory (profile list) among the top search results. */
@Keep
data class TopSearchSubcategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
)
