/*
 * Reducer that returns a copy of the state in which groupLanguageState is rebuilt by
 * ValueChangeUtils.copyWithValue from the old value and the given language. All other fields stay
 * as they were.
 */
package pdb.app.chat.groups

import pdb.app.chat.groups.ManageGroupInfoViewModel.GroupInfoState
import pdb.app.network.Language
import unnamed.ValueChangeUtils

class SetGroupLanguageUpdate(
    private val groupLanguage: Language,
) : Function1<GroupInfoState, GroupInfoState> {
    override fun invoke(state: GroupInfoState): GroupInfoState {
        return state.copy(
            groupLanguageState = ValueChangeUtils.copyWithValue(
                old = state.groupLanguageState,
                v = groupLanguage,
            ),
        )
    }
}
