package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

/**
 * Both statuses are plain strings; no set of allowed values is enforced here.
 */
@Keep
data class UserRelation(
                        @yd5("relationStatus")
                        val relationStatus: String,
                        @yd5("blockRelationStatus")
                        val blockRelationStatus: String)
