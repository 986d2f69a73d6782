package pdb.app.user

import androidx.core.view.isVisible

class UpdateCharactersAction(
    private val fragment: UserProfileFragment,
) : (Pair<List<Any>, String?>?) -> Unit {
    override fun invoke(data: Pair<List<Any>, String?>?) {
        // A null pair or an empty list hides the list; a null pair also clears the selection.
        fragment.binding.rvCharacters.isVisible = !data?.first.isNullOrEmpty()
        fragment.characterAdapter.setItems(data?.first ?: emptyList())
        fragment.characterAdapter.setSelectedId(data?.second)
    }
}
