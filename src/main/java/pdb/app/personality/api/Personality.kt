/*
 * Gson-mapped personality record with a banner list, optional left and right images, a title, a
 * showPlanet flag and three optional text fields.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/**
 * welcome, archetype and chatDescription have no SerializedName, so they match JSON keys by their
 * own names.
 */
@Keep
data class Personality(
    @SerializedName("banners")
    val banners: List<Banner>,
    @SerializedName("id")
    val id: String,
    @SerializedName("leftImage")
    val leftImage: Image?,
    @SerializedName("rightImage")
    val rightImage: Image?,
    @SerializedName("title")
    val title: String,
    @SerializedName("showPlanet")
    val showPlanet: Boolean,
    val welcome: String? = null,
    val archetype: String? = null,
    val chatDescription: String? = null
)
