/*
 * Builds a chat UI state from the chat name and a subtitle. The subtitle counts members and, when
 * any listed member is online, online members too, using lowercased localized words.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Member
import pdb.app.wording.R
import unnamed.ChatUiState
import unnamed.AppContext
import unnamed.isOnline

class MemberCountText(
    private val count: Int,
    private val name: String?,
    private val members: List<Member>,
) : (ChatUiState) -> ChatUiState {
    override fun invoke(emitUpdate: ChatUiState): ChatUiState {
        // The incoming state is ignored, and only the subtitle and name are set.
        return ChatUiState(
            subTitle =
                if (count > 0) {
                    buildString {
                        append(count)
                        append(" ")
                        var s = AppContext.get().getString(R.string.common_members)
                        var lc: String? = s!!.lowercase()
                        append(lc)
                        // Online members come from the given list, which can be shorter than
                        // count. For example, count 12 with 3 listed members online gives 12, the
                        // members word, a comma, 3 and the online word.
                        var onlineCount = members.count { isOnline(it.user) }
                        if (onlineCount > 0) {
                            append(", ")
                            append(onlineCount)
                            append(" ")
                            var s = AppContext.get().getString(R.string.online)
                            var lc: String? = s!!.lowercase()
                            append(lc)
                        }
                    }
                } else {
                    null
                },
            name = name,
        )
    }
}
