package pdb.app.repo.typology

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/**
 * A footer banner of the discovery tab: a [title] that opens [targetLink]. With no [image], the
 * card shows a local icon chosen by [type] ("browserVersion" or a community-guideline link).
 */
@Keep
data class BannerFooter(
    @SerializedName("title") val title: String,
    @SerializedName("targetLink") val targetLink: String,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("type") val type: String? = null,
)
