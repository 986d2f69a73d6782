package pdb.app.repo.audios

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/** A recorded voice message: where it plays from and how long it lasts, in seconds. */
@Keep
@Parcelize
data class Audio(
    @SerializedName("url") val url: String,
    @SerializedName("duration") val duration: Int = 0,
) : Parcelable

/** The voice message a user keeps on the profile after an update. */
@Keep
data class AudioData(@SerializedName("audio") val audio: Audio?)
