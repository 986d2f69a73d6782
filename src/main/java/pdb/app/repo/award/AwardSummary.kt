package pdb.app.repo.award

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The awards a post or comment received, as its row shows them: their [points] in all. */
@Keep
data class AwardSummary(
    @SerializedName("points") val points: Int = 0,
)
