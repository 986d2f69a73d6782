/*
 * Filter list read from the results key, plus a selectedPropertyIndex that may be null.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PlanetFiltersResult(
    @SerializedName("results")
    val results: List<Filter>,
    val selectedPropertyIndex: Int?,
)
