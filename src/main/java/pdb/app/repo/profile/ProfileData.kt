package pdb.app.repo.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import pdb.app.repo.board.Board
import pdb.app.repo.user.User

/** A PDB profile's page: the [profile] and its community [board] (null when it has none yet). */
@Keep
data class ProfileData(
    @SerializedName("profile") val profile: ProfileDetail,
    @SerializedName("board") val board: Board? = null,
)

/**
 * A PDB profile as its page shows it; [isPDBPage] when it is a user's own PDB page, kept by its
 * [contributor].
 */
@Keep
data class ProfileDetail(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("subcatID") val subcatID: String? = null,
    @SerializedName("subcategory") val subcategory: String? = null,
    @SerializedName("categoryID") val categoryID: String? = null,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("voteCount") val voteCount: Int = 0,
    @SerializedName("commentCount") val commentCount: Int = 0,
    @SerializedName("isPDBPage") val isPDBPage: Boolean = false,
    @SerializedName("contributor") val contributor: User? = null,
)
