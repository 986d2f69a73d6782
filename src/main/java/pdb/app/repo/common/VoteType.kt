package pdb.app.repo.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A user's vote on a post, reply or comment. [voteType] is the number the server stores for it
 * (`voteType` / `myLikeDislikeAction` of a post): 1 up ("like"), -1 down ("dislike"), 0 none.
 * `like()`/`up()` and `dislike()`/`down()` are the names some callers use for [UP] and [DOWN].
 */
@Keep
enum class VoteType(val voteType: Int) {
    @SerializedName("1")
    UP(1),

    @SerializedName("-1")
    DOWN(-1),

    @SerializedName("0")
    NONE(0);

    /** The stored number, so a vote sent as a request parameter reads "1", "-1" or "0". */
    override fun toString(): String = voteType.toString()

    companion object {
        fun up(): VoteType = UP
        fun like(): VoteType = UP
        fun down(): VoteType = DOWN
        fun dislike(): VoteType = DOWN
        fun none(): VoteType = NONE

        /** The vote stored as [value]; any other number is no vote. */
        fun of(value: Int?): VoteType = entries.firstOrNull { it.voteType == value } ?: NONE
    }
}
