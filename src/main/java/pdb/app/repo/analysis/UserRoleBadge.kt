package pdb.app.repo.analysis

import android.content.Context
import android.widget.Toast
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A role badge shown beside a username: [type] "proUser" for a premium user, "mod" for a
 * moderator (captain); [content] is the line shown when the badge is tapped (e.g. which board
 * the user moderates).
 */
@Keep
data class UserRoleBadge(
    @SerializedName("type") val type: String,
    @SerializedName("content") val content: String? = null,
    @SerializedName("data") val dataMap: Map<String, Any?>? = null,
) {
    /** Shows [content] in a toast; nothing when the badge has no content. */
    fun toastIfHasContent(context: Context) {
        if (!content.isNullOrEmpty()) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val TYPE_PRO = "proUser"
        const val TYPE_MOD = "mod"

        /** The badge a premium user without badges of their own gets. */
        fun proBadge(): UserRoleBadge = UserRoleBadge(TYPE_PRO)
    }
}
