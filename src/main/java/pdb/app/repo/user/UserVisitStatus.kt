package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

/**
 * count is stored separately; nothing here ties it to latestVisits.size.
 */
@Keep
data class UserVisitStatus(
                           @yd5("count")
                           val count: Long,
                           @yd5("latestVisits")
                           val latestVisits: List<LatestVisit>)
