package pdb.app.repo.user

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The JSON key is "show", even though the property is named shown.
 */
@Keep
data class OnlineShowBody(
    @field:JsonName("show") val shown: Boolean
)
