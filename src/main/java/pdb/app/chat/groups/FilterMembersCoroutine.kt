/*
 * Keeps only the members that fit the member operation and writes that list into the view model
 * state through emitUpdate. It returns Unit straight away and never uses the continuation.
 */
package pdb.app.chat.groups

import kotlin.coroutines.Continuation
import pdb.app.im.api.models.GroupMember
import unnamed.MemberOperation

class FilterMembersCoroutine(
    private val viewModel: ManageGroupInfoViewModel,
    private val op: MemberOperation,
) : Function2<List<GroupMember>, Continuation<Unit>, Any?> {
    override fun invoke(members: List<GroupMember>, continuation: Continuation<Unit>): Any? {
        val filteredMembers = members.filter { member ->
            when (op) {
                // For RemoveMod only members with role "mod" are kept. Any other operation keeps
                // members whose role is neither "mod" nor "admin", so a "member" stays and an
                // "admin" is dropped.
                MemberOperation.RemoveMod -> member.role == "mod"
                else -> member.role != "mod" && member.role != "admin"
            }
        }
        viewModel.emitUpdate {
            copy(members = filteredMembers)
        }
        return Unit
    }
}
