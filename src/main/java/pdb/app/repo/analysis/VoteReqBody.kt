package pdb.app.repo.analysis

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A vote for one personality type ([personality]) in one typing system ([system]). */
@Keep
data class VoteReqBody(
    @SerializedName("system") val system: String,
    @SerializedName("personality") val personality: String,
)
