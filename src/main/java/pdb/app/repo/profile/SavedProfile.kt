package pdb.app.repo.profile

import android.content.Context

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as yd5

@Keep
data class SavedProfile(
    @yd5("commentCount") val commentCount: Int,
    @yd5("consensusTypes") val consensusTypes: List<String>?,
    @yd5("createDate") val createDate: Long,
    @yd5("id") val id: String,
    @yd5("profileImageURL") val profileImageURL: String,
    @yd5("profileName") val profileName: String,
    @yd5("subcatID") val subcatID: String,
    @yd5("subcategory") val subcategory: String,
    @yd5("watchCount") val watchCount: Int
) : ProfileItem {
    override fun catIconUrl(): String? = null
    override fun coverUrl() = profileImageURL
    override fun desc(context: Context) = subcategory
    override fun id() = id
    override fun isDiffVoteMode() = true
    /**
     * First consensus type, or null when the list is missing or empty.
     */
    override fun mbti() = consensusTypes?.firstOrNull()
    override fun title() = profileName
    /**
     * Last consensus type; with a single entry this is the same value mbti() returns.
     */
    override fun xwx() = consensusTypes?.lastOrNull()
}
