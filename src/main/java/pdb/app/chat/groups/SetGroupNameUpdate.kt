/*
 * Reducer that returns a copy of the state in which nameState is rebuilt from the old nameState
 * with the new name. Nothing else in the state changes.
 */
package pdb.app.chat.groups

import pdb.app.chat.groups.ManageGroupInfoViewModel.GroupInfoState
import unnamed.ValueChangeUtils

class SetGroupNameUpdate(
    private val name: String,
) : Function1<GroupInfoState, GroupInfoState> {
    override fun invoke(state: GroupInfoState): GroupInfoState {
        return state.copy(
            nameState = ValueChangeUtils.copyWithValue(
                old = state.nameState,
                v = name,
            ),
        )
    }
}
