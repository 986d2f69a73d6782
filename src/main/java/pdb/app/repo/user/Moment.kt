/*
 * Holds one user moment as Gson reads it, with its payload kept as an untyped detail map.
 * parseTarget writes that map back to JSON and reads it as the model class chosen by momentType.
 * requireTarget then hands that model to callers, so parseTarget must run first.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.post.Post
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.Subcategory

import unnamed.ImageSource
import com.google.gson.annotations.SerializedName
import unnamed.JsonUtils

@Keep
@Suppress("MemberVisibilityCanBePrivate")
data class Moment(
    @field:SerializedName("createTimestamp") val createTimestamp: Long,
    @field:SerializedName("detail") val detail: Map<String, Any>?,
    @field:SerializedName("id") val id: String,
    @field:SerializedName("momentID") val momentID: String,
    @field:SerializedName("momentType") val momentType: String,
    @field:SerializedName("updateTimestamp") val updateTimestamp: Long,
    @field:SerializedName("userID") val userID: String
) {
    /**
     * Derived from detail on each read: a null detail marks the moment as removed, and parseTarget
     * then leaves target null.
     */
    val isRemoved: Boolean get() = detail == null
    /**
     * Set true only by parseTarget, when momentType matches none of the four handled texts; it
     * stays false until then.
     */
    var isUnknownType: Boolean = false
        private set

    private var target: Any? = null

    // Converts the raw detail map into the model that matches momentType
    fun parseTarget() {
        if (isRemoved) return
        when (momentType) {
            ImageSource.PROFILE.text -> {
                // The map-to-JSON-to-model round trip lets Gson build a typed object from the
                // untyped detail map.
                target = JsonUtils.gson().fromJson(JsonUtils.gson().toJson(detail), Profile::class.java)
            }

            ImageSource.SUBCATEGORY.text -> {
                target = JsonUtils.gson().fromJson(JsonUtils.gson().toJson(detail), Subcategory::class.java)
            }

            ImageSource.POST.text -> {
                target = JsonUtils.gson().fromJson(JsonUtils.gson().toJson(detail), Post::class.java)?.also {
                    // Posts are flagged for the board detail scene and have their function list
                    // parsed before being stored.
                    it._isBoardDetailScene = true
                    it.parseFunctions(it.functionList())
                }
            }

            ImageSource.ANALYSIS.text -> {
                target = JsonUtils.gson().fromJson(JsonUtils.gson().toJson(detail), AnalysisDetailData::class.java)
            }

            else -> {
                isUnknownType = true
            }
        }
    }

    /**
     * The cast is unchecked: it returns null before parseTarget or for removed and unknown
     * moments, and a wrong T fails only where the caller uses the result.
     */
    fun <T> requireTarget(): T = target as T
}
