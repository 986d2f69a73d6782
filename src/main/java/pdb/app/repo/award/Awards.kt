package pdb.app.repo.award

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.ResultData
import pdb.app.network.bean.Error
import pdb.app.repo.user.User

/**
 * An award that can be given: its [name], [icon], its [price] in coins and the [points] it adds
 * to what it is given to; [types] is 1 on an award the signed-in user has just given.
 */
@Keep
data class Award(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("price") val price: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("types") val types: Int = 0,
    @SerializedName("count") val count: Int = 0,
)

/** Gives [awardId] to [sourceId], a content or user of kind [source]. */
@Keep
data class SendAwardBody(
    @SerializedName("awardID") val awardId: String,
    @SerializedName("source") val source: String,
    @SerializedName("sourceID") val sourceId: String,
)

/** An award given by [sender] to [sourceId] (of kind [source], owned by [receiverID]). */
@Keep
data class SentAward(
    @SerializedName("id") val id: String,
    @SerializedName("award") val award: Award,
    @SerializedName("sender") val sender: User? = null,
    @SerializedName("receiverID") val receiverID: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("sourceID") val sourceId: String = "",
    @SerializedName("createTime") val createTime: Long = 0,
)

/** A page of the awards a user received. */
@Keep
class AwardReceivedResult(data: ResultData<List<SentAward>>, error: Error = Error()) :
    Result<ResultData<List<SentAward>>>(data, error)

/** A user of an award ranking with the [points] they gave. */
@Keep
data class AwardUser(
    @SerializedName("user") val user: User,
    @SerializedName("points") val points: Int = 0,
)

/**
 * The awards a content received, most given first, and their [points] in all; for a profile, the
 * [analysis] of it that received the most.
 */
@Keep
data class AwardSourcePin(
    @SerializedName("awards") val awards: List<Award> = emptyList(),
    @SerializedName("points") val points: Int = 0,
    @SerializedName("analysis") val analysis: pdb.app.repo.analysis.ProfileAnalysis? = null,
)

/** The users who gave awards to a content, a page of them. */
@Keep
data class AwardSourceUserData(
    @SerializedName("users") val users: List<AwardUser> = emptyList(),
    @SerializedName("nextCursor") val nextCursor: String = "",
)

/** The first givers of awards to a content and how many gave in all. */
@Keep
data class AwardSummaryUserList(
    @SerializedName("users") val users: List<AwardUser> = emptyList(),
    @SerializedName("total") val total: Int = 0,
)
