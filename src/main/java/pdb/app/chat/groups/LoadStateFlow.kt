/*
 * Maps each GroupInfoState from upstream to its userLanguageState value, in the same way as
 * FilterStateFlow.
 */
package pdb.app.chat.groups

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.chat.groups.ManageGroupInfoViewModel.GroupInfoState

class LoadStateFlow<T>(
    private val upstream: Flow<GroupInfoState>,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(object : FlowCollector<GroupInfoState> {
            @Suppress("UNCHECKED_CAST")
            override suspend fun emit(value: GroupInfoState) {
                // Nothing checks the type of this cast when it runs, so a T that does not match
                // fails later, in the collector's own code.
                collector.emit(value.userLanguageState.value as T)
            }
        })
    }
}
