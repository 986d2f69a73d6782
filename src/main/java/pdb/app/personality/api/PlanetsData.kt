/*
 * Title with a list of Planet entries that may be null.
 */
package pdb.app.personality.api

import androidx.annotation.Keep

@Keep
data class PlanetsData(
    val title: String,
    val results: List<Planet>?
)
