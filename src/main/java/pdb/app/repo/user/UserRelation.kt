/*
 * Carries the follow relation and block relation statuses as raw strings, read from matching JSON
 * keys.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserRelation(
                        @SerializedName("relationStatus")
                        val relationStatus: String,
                        @SerializedName("blockRelationStatus")
                        val blockRelationStatus: String)
