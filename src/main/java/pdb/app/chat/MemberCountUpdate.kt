/*
 * Applies a member list and count to the chat view model, with behavior depending on the chat
 * type. Group chats get a new UI subtitle and name. Other chats take the first member who is not
 * the current user as the target: it is stored as the selected user, chat entry is tracked, the
 * user is watched, and the intent's message is marked read. When a user job exists and a user with
 * a non-empty id is already selected, nothing changes.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Member
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.im.api.ChatUser
import pdb.app.network.bean.Image
import unnamed.ChatType
import unnamed.toBadgeUser

class MemberCountUpdate(private val viewModel: ChatViewModel) {
    suspend fun invoke(pair: Pair<List<Member>, Int>) {
        var (members, memberCount) = pair
        var cType = viewModel.getChatTypeFlow().value
        if (cType == ChatType.GROUP) {
            var cs = viewModel.chatStateOf().value
            // An empty channel name becomes null, so the UI state gets no name.
            var guildOf = cs?.channelInfo()?.value?.name()?.takeIf { it.isNotEmpty() }
            // The larger value is shown; for example, 4 loaded members and a count of 30 give 30.
            var max = Math.max(members.size, memberCount)
            var update = MemberCountText(max, guildOf, members)
            viewModel.updateUiStateOf(update)
        } else {
            if (viewModel.userJobOf() != null) {
                var selected = viewModel.getSelectedUserStateFlow().value
                // A target user is already selected, so it is kept as is.
                if (!selected?.userId().isNullOrEmpty()) {
                    return
                }
            }
            // An empty list, or one holding only the current user, leaves found null and updates
            // nothing.
            var other = members.firstOrNull { !UserContext.isCurrentUser(it.user.id) }
            var found = other
            if (found == null) {
                null
            } else {
                var u = ChatUser(
                    found.user.id,
                    Image(found.user.image),
                    found.updatedAt?.time ?: 0L,
                    found.user.name
                )
                var model = viewModel
                var member = found

                // The badge state keeps the member's own user object.
                var state = u.toBadgeUser().copy(user = member.user)
                model.selectedUserStateOf().value = state
                Track.enterChat(u.id)
                model.watchTargetUserOf(u.id)

                var intentData = model.getIntentData()
                if (intentData == null) {
                    null
                } else {
                    var messageId = intentData.messageId()
                    if (messageId == null) {
                        null
                    } else {
                        model.markAsReadOf(messageId)
                    }
                }
            }
        }
    }
}
