package pdb.app.repo.audios

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A recorded voice message: where it plays from and how long it lasts, in seconds. */
@Keep
data class Audio(
    @SerializedName("url") val url: String,
    @SerializedName("duration") val duration: Int = 0,
)

/** The voice message a user keeps on the profile after an update. */
@Keep
data class AudioData(@SerializedName("audio") val audio: Audio?)
