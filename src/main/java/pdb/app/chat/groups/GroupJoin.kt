package pdb.app.chat.groups

import pdb.app.im.api.GroupChatApi
import pdb.app.im.api.GroupInfo
import unnamed.TokenStore
import unnamed.checkError

/**
 * Joining a group by its link ("join_group?id=", the invite card in chat, which Router opens as a
 * chat with only the group id): [resolve] finds the group's chat channel and whether the signed-in
 * user is in it yet, [join] makes them a member.
 */
object GroupJoin {

    /** The group [info] with its chat channel [channelType]:[channelId]. */
    data class Target(val info: GroupInfo) {
        val channelType: String get() = info.groupChat.channelType
        val channelId: String get() = info.groupChat.channelID
        val cid: String get() = "$channelType:$channelId"
        val isMember: Boolean get() = info.role != null
    }

    private val api: GroupChatApi get() = TokenStore.retrofit().create(GroupChatApi::class.java)

    /** Throws [unnamed.ApiException] for an unknown group (E404007). */
    suspend fun resolve(groupId: String): Target {
        val result = api.getGroup(groupId)
        result.error.checkError(false)
        return Target(result.data!!)
    }

    /** Throws [unnamed.ApiException] when refused (E403004: removed from the group). */
    suspend fun join(groupId: String, content: String) {
        api.joinGroup(groupId, mapOf("content" to content)).error.checkError()
    }
}
