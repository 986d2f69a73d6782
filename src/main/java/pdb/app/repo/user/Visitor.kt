package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The property visitTimes is tagged "times" in SerializedName, unlike its own name.
 */
@Keep
data class Visitor(
                   @SerializedName("user")
                   val user: User,
                   @SerializedName("times")
                   val visitTimes: Long?,
                   @SerializedName("visitDate")
                   val visitDate: Long?)
