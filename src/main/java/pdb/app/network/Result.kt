package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Cursor
import pdb.app.network.bean.Error

/**
 * What every API call answers: the payload in [data] and, when the call failed, the server's
 * [error] (an empty error code on success).
 */
@Keep
open class Result<T>(
    @SerializedName("data") val data: T,
    @SerializedName("error") val error: Error = Error(),
)

/** A page of a list: [data] holds the items and the cursor of the next page. */
@Keep
class ResultCursor<T>(data: ResultData<T>, error: Error = Error()) : Result<ResultData<T>>(data, error)

@Keep
data class ResultData<T>(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("cursor") val cursor: Cursor,
    @SerializedName("results") val result: T?,
)
