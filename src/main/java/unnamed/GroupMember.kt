package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A member (or candidate member) of a group chat; [role] is "admin", "mod" or "member". */
@Keep
data class GroupMember(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("cover") val cover: String?,
    @SerializedName("mbti") val mbti: String?,
    @SerializedName("role") val role: String?,
)

/** What the member manager screen does with the members it lists. */
enum class MemberOperation {
    Add,
    Remove,
    AddMod,
    RemoveMod,
    Unban,
}

typealias MemberAction = MemberOperation

/** The "add members" cell after a group's member grid. */
class AddMemberItem

/** The "remove members" cell after a group's member grid. */
class RemoveMemberItem

/**
 * Marks a state value handled: [block] gets the value when it changed (or is pending) and is not
 * null, and the value becomes the last handled one.
 */
fun <T> ValueState<T>.onUnhandled(block: (T) -> Unit) {
    val v = value
    if ((hasChanged() || isPending) && v != null) block(v)
    lastValue = value
    isPending = false
}

/** As [onUnhandled], also passing null when the value changed to null. */
fun <T> ValueState<T>.onUnhandledNonNull(block: (T?) -> Unit) {
    if (hasChanged() || isPending) block(value)
    lastValue = value
    isPending = false
}
