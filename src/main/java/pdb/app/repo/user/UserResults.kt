package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Error
import pdb.app.network.bean.Image

// What the user calls (UserApi) answer.

/** A user's own account data, or the [error] when there is no such user. */
@Keep
data class UserInfoResult(
    @SerializedName("data") val data: UserInfo?,
    @SerializedName("error") val error: Error = Error(),
)

/** The account data after an update of one of its fields. */
@Keep
data class UpdateUserInfoResult(
    @SerializedName("data") val data: UserInfo?,
    @SerializedName("error") val error: Error = Error(),
)

@Keep
data class UserActivityResult(
    @SerializedName("data") val data: UserActivityData?,
    @SerializedName("error") val error: Error = Error(),
)

/** What a user has done lately, counted. */
@Keep
data class UserActivityData(
    @SerializedName("postCount") val postCount: Int = 0,
    @SerializedName("commentCount") val commentCount: Int = 0,
    @SerializedName("voteCount") val voteCount: Int = 0,
)

@Keep
data class FollowRelationStatus(@SerializedName("followRelationStatus") val followRelationStatus: String?)

@Keep
data class AvatarImageData(@SerializedName("image") val image: Image?)

@Keep
data class BgImageData(@SerializedName("backgroundImage") val backgroundImage: Image?)

@Keep
data class AgeStatusData(@SerializedName("ageStatus") val ageStatus: AgeStatus?)

@Keep
data class GenderStatusData(@SerializedName("genderStatus") val genderStatus: GenderStatus?)

@Keep
data class BirthYearData(@SerializedName("ageStatus") val ageStatus: AgeStatus?)

/** The feeling a user shows, by its [id] in the feeling list. */
@Keep
data class RelationshipStatus(@SerializedName("id") val id: Int)

@Keep
data class RelationshipStatusData(@SerializedName("relationshipStatus") val relationshipStatus: RelationshipStatus?)

@Keep
data class EditProfileProgressData(@SerializedName("progress") val progress: Int = 0)

@Keep
data class Interest(@SerializedName("tag") val tag: String)

@Keep
data class InstitutionData(
    @SerializedName("name") val name: String? = null,
    @SerializedName("display") val display: String? = null,
)

@Keep
data class CoinResult(@SerializedName("coins") val coins: Int = 0)

@Keep
data class CoinTransaction(
    @SerializedName("id") val id: String,
    @SerializedName("amount") val amount: Int,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0,
)

/** One administrative division (a state, a province) of a region. */
@Keep
data class Division(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
)

@Keep
data class UserDivisionData(
    @SerializedName("type") val type: String = "",
    @SerializedName("divisions") val divisions: List<Division>? = null,
)

@Keep
data class UserDivisionListData(@SerializedName("divisions") val divisions: List<Division>? = null)
