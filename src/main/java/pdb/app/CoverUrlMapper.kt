/*
 * Casts each value to UserInfo and forwards its coverUrl() downstream; a null or non-UserInfo
 * value throws.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class CoverUrlMapper(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.downstream.emit((value as UserInfo).coverUrl())
    }
}
