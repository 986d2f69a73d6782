/*
 * Turns a flow of GroupInfoState into a flow of T by forwarding the userLanguageState value of
 * each upstream state.
 */
package pdb.app.chat.groups

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.chat.groups.ManageGroupInfoViewModel.GroupInfoState

class FilterStateFlow<T>(
    private val upstream: Flow<GroupInfoState>,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(object : FlowCollector<GroupInfoState> {
            @Suppress("UNCHECKED_CAST")
            override suspend fun emit(value: GroupInfoState) {
                // The cast to T is unchecked because of type erasure, so a wrong T shows up only
                // where the collector uses the value.
                collector.emit(value.userLanguageState.value as T)
            }
        })
    }
}
