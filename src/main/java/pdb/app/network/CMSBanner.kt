package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** A banner the CMS puts over the community feeds: it opens [targetLink]; [canClose] lets the user dismiss it. */
@Keep
data class CMSBanner(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("targetLink") val targetLink: String = "",
    @SerializedName("backgroundImage") val backgroundImage: Image? = null,
    @SerializedName("canClose") val canClose: Boolean = true,
    @SerializedName("active") val active: Boolean = true,
) {
    fun isActive(): Boolean = active
}
