/*
 * Gson-mapped holder for a nullable "bubble" flag read from JSON.
 */
package pdb.app.repo.community

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CommunityTabsData(
    @SerializedName("bubble") val bubble: Boolean?
)
