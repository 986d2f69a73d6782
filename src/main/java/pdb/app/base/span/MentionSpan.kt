package pdb.app.base.span

import android.text.style.ForegroundColorSpan

/** Marks a mentioned user ("@name") in a text being written; a chat message carries its user id. */
class MentionSpan(private val userId: String?, color: Int) : ForegroundColorSpan(color) {
    fun userId(): String? = userId
}
