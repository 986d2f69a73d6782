/*
 * Wraps one flag that Gson writes and reads under the JSON key show rather than shown.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OnlineShowBody(
    @field:SerializedName("show") val shown: Boolean
)
