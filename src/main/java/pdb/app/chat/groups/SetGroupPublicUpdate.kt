/*
 * Reducer that returns a copy of the state in which publicState is rebuilt from the old
 * publicState with the new flag. All other fields are kept.
 */
package pdb.app.chat.groups

import pdb.app.chat.groups.ManageGroupInfoViewModel.GroupInfoState
import unnamed.ValueChangeUtils

class SetGroupPublicUpdate(
    private val isPublic: Boolean,
) : Function1<GroupInfoState, GroupInfoState> {
    override fun invoke(state: GroupInfoState): GroupInfoState {
        return state.copy(
            publicState = ValueChangeUtils.copyWithValue(
                old = state.publicState,
                v = isPublic,
            ),
        )
    }
}
