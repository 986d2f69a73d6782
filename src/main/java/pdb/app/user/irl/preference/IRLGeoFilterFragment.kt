/*
 * Adds a search field to the option list, sending typed and submitted keywords to the shared view
 * model. Its search results are shown in place of the full option list whenever there are any.
 */
package pdb.app.user.irl.preference

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import pdb.app.user.R

/** The region filter: its options, narrowed by the typed keyword. */
class IRLGeoFilterFragment : IRLFilterOptionsFragment(R.layout.fragment_irl_geo_filter) {
    override fun filterOf(state: IRLFeedPreferenceViewModel.UiState) = state.geoFilter.value

    override fun optionsOf(state: IRLFeedPreferenceViewModel.UiState, filter: pdb.app.repo.irl.IRLFilter) =
        state.geoSearchResult.value ?: filter.options

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        default.observeSearch(viewLifecycleOwner)
        val search = view.findViewById<EditText>(R.id.irlGeoSearch)!!
        search.doAfterTextChanged { default.submitSearch(it?.toString().orEmpty()) }
        search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) default.submitSearch(v.text.toString(), true)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun onDestroyView() {
        // Search is stopped while the view is torn down, pairing with observeSearch on creation.
        default.cancelSearch()
        super.onDestroyView()
    }
}
