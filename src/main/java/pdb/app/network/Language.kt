package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A language a group chat is held in: its code ([id], e.g. "en") and its display [name]. */
@Keep
data class Language(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
)
