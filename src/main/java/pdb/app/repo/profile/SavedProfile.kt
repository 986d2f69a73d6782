/*
 * Adapts a saved-profile record parsed by Gson into a ProfileItem, mapping its fields onto the
 * item's accessors. It has no category icon and always reports diff vote mode.
 */
package pdb.app.repo.profile

import android.content.Context

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SavedProfile(
    @SerializedName("commentCount") val commentCount: Int,
    @SerializedName("consensusTypes") val consensusTypes: List<String>?,
    @SerializedName("createDate") val createDate: Long,
    @SerializedName("id") val id: String,
    @SerializedName("profileImageURL") val profileImageURL: String,
    @SerializedName("profileName") val profileName: String,
    @SerializedName("subcatID") val subcatID: String,
    @SerializedName("subcategory") val subcategory: String,
    @SerializedName("watchCount") val watchCount: Int
) : ProfileItem {
    override fun catIconUrl(): String? = null
    override fun coverUrl() = profileImageURL
    override fun desc(context: Context) = subcategory
    override fun id() = id
    override fun isDiffVoteMode() = true
    /**
     * mbti takes the first consensus type and xwx the last, both null for a null or empty list; a
     * single entry yields the same string for both.
     */
    override fun mbti() = consensusTypes?.firstOrNull()
    override fun title() = profileName
    override fun xwx() = consensusTypes?.lastOrNull()
}
