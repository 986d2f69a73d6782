/*
 * Stores received chat info in chatInfoState, then sets its value to a new, empty DataState.
 */
package pdb.app.user

import pdb.app.im.api.ChatInfoData

class ChatInfoCollector(private val model: HomeUserProfileViewModel) {
    internal suspend fun collect(it: ChatInfoData) {
        model.chatInfoState.setData(it)
        model.chatInfoState.value = DataState()
    }
}
