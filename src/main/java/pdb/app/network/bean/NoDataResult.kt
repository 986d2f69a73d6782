package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The answer of a call that sends back nothing but its [error]. */
@Keep
data class NoDataResult(@SerializedName("error") val error: Error = Error())
