/*
 * Wraps a single UserRegion read from the JSON key "region".
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserRegionData(
                          @SerializedName("region")
                          val region: UserRegion)
