/*
 * Wraps one Personality for a planet card, with a translationOn flag defaulting to false.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PlanetCardData(
    @SerializedName("personality")
    val personality: Personality,
    val translationOn: Boolean = false
)
