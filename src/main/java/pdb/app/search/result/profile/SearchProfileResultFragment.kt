/*
 * Shows profile search results as a paged list with category filter chips above it, and acts on a
 * tapped profile. The fragment's single adapter links the parts: filter changes and retries
 * refresh it, new search keys reload it, and its paging asks the view model for more profiles. The
 * adapter's load state drives the state layout. Tapping a profile either returns it to the calling
 * activity or opens it, depending on the "scene" argument.
 */
package pdb.app.search.result.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.rate.InAppRateSheet
import pdb.app.profilebase.ProfileAdapter
import pdb.app.repo.profile.ProfileItem
import pdb.app.search.R
import pdb.app.search.databinding.FragmentSearchResultProfileBinding
import pdb.app.search.result.SearchingResultViewModel
import unnamed.FragmentViewBindingProperty as FragmentBindingDelegate
import unnamed.ImageSource
import unnamed.OnItemChildClickListener
import unnamed.AdLoadState as ViewState
import unnamed.catchErrors as catchError

class SearchProfileResultFragment :
    BaseUserNoStateFragment<SearchingResultViewModel>(
        R.layout.fragment_search_result_profile,
        SearchingResultViewModel::class.java,
        true
    ), OnItemChildClickListener {

    /**
     * The same adapter instance feeds the recycler view and is refreshed from the filter, retry
     * and search-key handlers.
     */
    private val adapter = ProfileAdapter()

    // The root may be a StateLayout wrapping the real content, so bind against its inner view when present
    private val binding by FragmentBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            FragmentSearchResultProfileBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentSearchResultProfileBinding.bind(fragment.requireView())
        }
    }

    /**
     * Only taps on a profile row's layoutItemProfile view in a ProfileAdapter do anything; every
     * other adapter or view id falls through to Unit.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (adapter) {
            is ProfileAdapter -> {
                val item = adapter.getItem(position)
                when (view.id) {
                    pdb.app.profilebase.R.id.layoutItemProfile -> {
                        // The cast throws ClassCastException if the item at this position is not a
                        // ProfileItem.
                        item as ProfileItem
                        // Bundle.getBoolean returns false when "scene" is absent, so the default
                        // path opens the profile rather than returning a result.
                        if (requireArguments().getBoolean("scene")) {
                            activity?.apply {
                                val intent = Intent()
                                intent.putExtra(
                                    "searchResult",
                                    Router.SearchResult(
                                        item.id(),
                                        item.title(),
                                        ImageSource.PROFILE.text
                                    )
                                )
                                // The caller receives RESULT_OK with a Router.SearchResult holding
                                // the profile id, title and the PROFILE image source text, and
                                // then the activity finishes.
                                setResult(Activity.RESULT_OK, intent)
                            }
                            activity?.finish()
                        } else {
                            Router.toProfile(
                                item.id(),
                                InAppRateSheet.rateSource()
                            )
                        }
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val stateLayout = binding.profileStateLayout
        stateLayout.apply {
            // Retrying from the error view refreshes the adapter.
            setOnErrorRetryClick {
                adapter.refresh(true)
            }
        }

        viewModel.loadFilters()

        binding.categoryFilters.setOnFilterChanged {
            // Only the first and last selected filters are passed. With one selection both get the
            // same id, and with none both are null.
            viewModel.updateFilters(
                filter1 = it.firstOrNull()?.id,
                filter2 = it.lastOrNull()?.id
            )
            // The refresh comes after updateFilters so that the reloaded list uses the new filter
            // values.
            adapter.refresh(true)
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SearchProfileResultFragment.adapter.withLoadState(
                lifecycle = lifecycle,
                onLoadStateChanged = { count, state ->
                    if (count <= 0) {
                        stateLayout.setState(state.viewState())
                    } else {
                        stateLayout.setState(ViewState.NONE)
                    }
                },
                onLoadMore = {
                    viewModel.loadProfiles()
                }
            )
        }

        adapter.setOnItemChildClickListener(this)

        doInOnStart {
            viewModel.searchKey().collect {
                // A null search key leaves the current list as it is.
                if (it != null) {
                    adapter.reload()
                }
            }
        }

        doInOnStart {
            val lifecycle = lifecycle
            viewModel.filterOptions().onEach { data ->
                // Skip updates once the fragment is gone
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return@onEach
                }
                // Filter data that is null leaves the existing chips unchanged.
                data.data()?.let {
                    binding.categoryFilters.setFilters(it)
                }
            }.catchError().collect()
        }
    }
}
