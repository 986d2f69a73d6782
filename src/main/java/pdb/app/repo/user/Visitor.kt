package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

/**
 * The property visitTimes is tagged "times" in yd5, unlike its own name.
 */
@Keep
data class Visitor(
                   @yd5("user")
                   val user: User,
                   @yd5("times")
                   val visitTimes: Long?,
                   @yd5("visitDate")
                   val visitDate: Long?)
