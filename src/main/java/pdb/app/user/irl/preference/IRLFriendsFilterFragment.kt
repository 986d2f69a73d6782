/*
 * Provides a base fragment that renders one IRL filter's options as a column of action cells,
 * rebuilt on every UI state emission, with the selected option marked. Subclasses pick the filter
 * and may swap the option list; the friend subclass shows the friend filter's options as they
 * stand.
 */
package pdb.app.user.irl.preference

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.wigets.ActionCell
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.repo.irl.IRLFilter
import pdb.app.user.R

/**
 * Lists the options of one IRL feed filter; tapping one saves it on the server through the
 * preference screen's (activity) view model, then goes back.
 */
abstract class IRLFilterOptionsFragment(@LayoutRes layout: Int) :
    BaseUserNoStateFragment<IRLFeedPreferenceViewModel>(layout, IRLFeedPreferenceViewModel::class.java, true) {

    /**
     * Returning null skips the emission and leaves whatever cells were drawn before.
     */
    abstract fun filterOf(state: IRLFeedPreferenceViewModel.UiState): IRLFilter?

    open fun optionsOf(state: IRLFeedPreferenceViewModel.UiState, filter: IRLFilter) = filter.options

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.irlFilterOptions)!!
        launchInScope {
            // collectLatest drops an unfinished rebuild when a newer state arrives.
            default.uiState.collectLatest { state ->
                val filter = filterOf(state) ?: return@collectLatest
                list.removeAllViews()
                optionsOf(state, filter).forEach { option ->
                    list.addView(ActionCell(requireContext()).apply {
                        setActionText(option.display)
                        setValue(if (option.id == filter.selected) "✓" else null, true)
                        setOnClickListener {
                            // The selection is handed to the shared view model before popping, so
                            // it outlives this fragment.
                            default.selectFilterOption(filter.id, option)
                            parentFragmentManager.popBackStack()
                        }
                    })
                }
            }
        }
    }
}

class IRLFriendsFilterFragment : IRLFilterOptionsFragment(R.layout.fragment_irl_friend_filter) {
    override fun filterOf(state: IRLFeedPreferenceViewModel.UiState) = state.friendFilter.value
}
