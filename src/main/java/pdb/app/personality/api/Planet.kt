/*
 * Gson-mapped planet entry that links an id to a personality string and a required image, with
 * optional compatibility, emoji and archType fields and an isMe flag.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

@Keep
data class Planet(
    @SerializedName("id")
    val id: String,
    @SerializedName("personality")
    val personality: String,
    @SerializedName("image")
    val image: Image,
    val compatibility: String? = null,
    val isMe: Boolean = false,
    val emoji: String? = "",
    val archType: String? = null
)
