/*
 * Runs when a member list arrives. It passes the list through the view model's resolveMembers,
 * stores the result as members through emitUpdate and returns Unit without suspending.
 */
package pdb.app.chat.groups

import kotlin.coroutines.Continuation
import pdb.app.im.api.models.GroupMember

class LoadMembersCoroutine(
    private val viewModel: ManageGroupInfoViewModel,
) : Function2<List<GroupMember>, Continuation<Unit>, Any?> {
    override fun invoke(members: List<GroupMember>, continuation: Continuation<Unit>): Any? {
        viewModel.emitUpdate {
            copy(members = viewModel.resolveMembers(members))
        }
        return Unit
    }
}
