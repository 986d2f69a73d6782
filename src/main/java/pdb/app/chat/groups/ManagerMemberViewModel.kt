package pdb.app.chat.groups

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import pdb.app.im.api.GroupChatApi
import pdb.app.im.api.MembersBody
import pdb.app.network.bean.Error
import unnamed.AdLoadState
import unnamed.GroupMember
import unnamed.MemberOperation
import unnamed.TokenStore
import unnamed.ValueState
import unnamed.checkError
import unnamed.copyWithValue
import unnamed.launch

/**
 * Sends the member manager's picks: members added or removed, mods assigned or taken back, users
 * unbanned. [viewStates] goes LOADING, then REQUEST_NEXT once the server took it (or ERROR).
 */
class ManagerMemberViewModel : ViewModel() {

    data class ViewState(val loadState: ValueState<AdLoadState> = ValueState(null, null))

    private val states = MutableStateFlow(ViewState())
    val viewStates: StateFlow<ViewState> = states

    private val api: GroupChatApi by lazy { TokenStore.instance.retrofit().create(GroupChatApi::class.java) }

    /** Adds [members] to the group, or removes them when [scene] is Remove. */
    fun addMembers(scene: MemberOperation, groupId: String, members: List<GroupMember>) = send {
        val ids = members.map { it.id }
        api.updateMembers(groupId, if (scene == MemberOperation.Remove) MembersBody(remove = ids) else MembersBody(add = ids)).error
    }

    /** Makes [members] mods, or takes it back when [scene] is RemoveMod. */
    fun changeModerators(scene: MemberOperation, groupId: String, members: List<GroupMember>) = send {
        val ids = members.map { it.id }
        api.updateMods(groupId, if (scene == MemberOperation.RemoveMod) MembersBody(remove = ids) else MembersBody(add = ids)).error
    }

    fun unbanUsers(groupId: String, members: List<GroupMember>) = send {
        api.unban(groupId, MembersBody(remove = members.map { it.id })).error
    }

    private fun send(call: suspend () -> Error) {
        if (states.value.loadState.value == AdLoadState.LOADING) return
        setState(AdLoadState.LOADING)
        launch {
            val result = runCatching { call().checkError() }
            setState(if (result.isSuccess) AdLoadState.REQUEST_NEXT else AdLoadState.ERROR)
        }
    }

    private fun setState(state: AdLoadState) {
        states.update { it.copy(loadState = it.loadState.copyWithValue(state)) }
    }
}
