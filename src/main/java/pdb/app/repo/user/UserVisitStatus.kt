/*
 * Holds the total visit count as a Long plus the list of latest visits.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserVisitStatus(
                           @SerializedName("count")
                           val count: Long,
                           @SerializedName("latestVisits")
                           val latestVisits: List<LatestVisit>)
