/*
 * Gson-mapped banner entry that also implements BannerContent, so code typed against that
 * interface can take it directly.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import unnamed.BannerContent

@Keep
data class Banner(
    @SerializedName("content")
    override val content: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: Image?,
    @SerializedName("link")
    override val link: String,
    @SerializedName("title")
    override val title: String,
) : BannerContent {

    /**
     * Not read from JSON: the picture URL of the optional image, or null when there is no image.
     */
    override val iconUrl: String?
        get() = image?.picURL

}
