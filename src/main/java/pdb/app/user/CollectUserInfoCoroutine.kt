/*
 * Suspends while feeding user info into the profile fragment, taking it from the user view model's
 * flow or from the home view model's result flow depending on isMe.
 */
package pdb.app.user

import kotlinx.coroutines.flow.collectLatest

import unnamed.FlowExtKt

class CollectUserInfoCoroutine(
    private val isMe: Boolean,
    private val fragment: UserProfileFragment,
) {
    suspend fun run() {
        if (isMe) {
            fragment.userViewModel.userInfoFlow()
                .collectLatest(ApplyUserInfoCoroutine(fragment)::invoke)
        } else {
            // The result flow goes through UserInfoCollector, which also updates the state layout.
            FlowExtKt.asResultFlow(fragment.homeViewModel.userResultFlow())
                .collect(UserInfoCollector(fragment))
        }
    }
}
