package pdb.app.repo.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's reports: the rules to pick from and a report sent. */
interface ReportApi {
    /** The rules for reporting content of kind [source] (an `ImageSource.text`). */
    @GET("/api/v2/report/rules")
    suspend fun rules(@Query("source") source: String): Result<ReportRulesData>

    @POST("/api/v2/report")
    suspend fun report(@Body body: ReportBody): NoDataResult
}

/** A report of the content [sourceID] of kind [source] against the rule [ruleID]. */
@Keep
data class ReportBody(
    @SerializedName("source") val source: String,
    @SerializedName("sourceID") val sourceID: String,
    @SerializedName("ruleID") val ruleID: String,
    @SerializedName("reason") val reason: String,
)
