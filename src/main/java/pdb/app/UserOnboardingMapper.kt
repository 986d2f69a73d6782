/*
 * Forwards each user's userOnboarding downstream, or null when the incoming value itself is null.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class UserOnboardingMapper(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        this.downstream.emit(((value as UserInfo?)?.userOnboarding))
    }
}
