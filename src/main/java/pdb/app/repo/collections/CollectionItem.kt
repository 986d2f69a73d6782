package pdb.app.repo.collections

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.post.Post
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.Subcategory

/**
 * One item saved in a collection: its [type] ("profile", "subcategory", "post", "analysis") and
 * the [target] it points to, null or [removed] once the target was deleted. Where a notification
 * names a collection, [name] is the collection's name.
 */
@Keep
data class CollectionItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String? = null,
    @SerializedName("target") val target: JsonElement? = null,
    @SerializedName("isRemoved") val removed: Boolean = false,
    @SerializedName("name") val name: String? = null,
    @SerializedName("createTimestamp") val createTimestamp: Long = 0,
) {
    @Transient
    private var parsed: Any? = null

    fun name(): String? = name

    fun getItemType(): String? = type

    fun isRemoved(): Boolean = removed

    fun isUnknownType(): Boolean = type !in TARGETS.keys

    /** The target as its own class, read once. */
    fun target(): Any? {
        val json = target ?: return null
        if (json.isJsonNull) return null
        if (parsed == null) parsed = TARGETS[type]?.let { runCatching { Gson().fromJson(json, it) }.getOrNull() }
        return parsed
    }

    inline fun <reified T> requireTarget(): T? = target() as? T

    companion object {
        private val TARGETS = mapOf(
            "profile" to Profile::class.java,
            "subcategory" to Subcategory::class.java,
            "post" to Post::class.java,
            "analysis" to AnalysisDetailData::class.java,
        )
    }
}
