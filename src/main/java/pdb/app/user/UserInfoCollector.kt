/*
 * Receives load results for the profile. Each emission first sets the state layout from the
 * result's state, then applies the result's UserInfo to the fragment; results with null data stop
 * after the state update.
 */
package pdb.app.user

import kotlinx.coroutines.flow.FlowCollector

import pdb.app.repo.user.UserInfo

import unnamed.LoadResult

class UserInfoCollector(private val fragment: UserProfileFragment) : FlowCollector<LoadResult> {

    override suspend fun emit(value: LoadResult) {
        collectUserInfo(value)
    }

    suspend fun collectUserInfo(result: LoadResult) {
        fragment.binding.stateLayout.setState(result.state())
        val user = result.data() as UserInfo? ?: return
        fragment.applyUserInfo(user)
    }
}
