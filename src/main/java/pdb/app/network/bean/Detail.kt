package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** What a suggestion names ([pdb.app.search.bean.SubCatProfileSuggestion]): a profile or profile list, by id and name. */
@Keep
data class Detail(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
)
