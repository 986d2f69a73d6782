package pdb.app.repo.irl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.user.irl.PlayerUserInfoView

/** A story sent to the server: its preview and original image and its labels' JSON. */
@Keep
data class IRLBody(
    @SerializedName("imagePreviewUrl") val imagePreviewUrl: String?,
    @SerializedName("imageOriginUrl") val imageOriginUrl: String?,
    @SerializedName("stickers") val stickers: String,
    @SerializedName("fromOnBoarding") val fromOnBoarding: Boolean? = null,
)

/** The track's title as shown under a story. */
fun IRLTrack.title(): String = title

/** Shows [track] (or none) on a story's user bar. */
fun bindTrack(track: IRLTrack?, view: PlayerUserInfoView?) {
    view?.bindTrack(track)
}

