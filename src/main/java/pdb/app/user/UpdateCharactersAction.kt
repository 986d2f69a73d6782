/*
 * Fills the fragment's character adapter from a pair of items and selected id.
 */
package pdb.app.user

import androidx.core.view.isVisible
import pdb.app.repo.user.Role

class UpdateCharactersAction(
    private val fragment: UserProfileFragment,
) : (Pair<List<Any>, String?>?) -> Unit {
    override fun invoke(data: Pair<List<Any>, String?>?) {
        // A null pair or an empty list hides the list and gives the adapter an empty list and a
        // null selection.
        fragment.binding.rvCharacters.isVisible = !data?.first.isNullOrEmpty()
        @Suppress("UNCHECKED_CAST")
        fragment.characterAdapter.setItems((data?.first ?: emptyList()) as List<Role>)
        fragment.characterAdapter.selectedId = data?.second
    }
}
