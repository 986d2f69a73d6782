/*
 * Passes the state's characters, the isMe flag and an UpdateCharactersAction for the fragment to
 * ValueChangeUtils.consumeIf.
 */
package pdb.app.user

import unnamed.ValueChangeUtils

class CharactersStateCoroutine(private val fragment: UserProfileFragment) {
    operator fun invoke(state: HomeUserProfileViewModel.CharactersState, isMe: Boolean) {
        ValueChangeUtils.consumeIf(
            state.characters(),
            isMe,
            UpdateCharactersAction(fragment)
        )
    }
}
