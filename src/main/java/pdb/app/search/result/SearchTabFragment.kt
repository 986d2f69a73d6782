package pdb.app.search.result

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import unnamed.AdLoadState
import unnamed.OnItemClickListener
import unnamed.reload

/**
 * A result tab of the search page: its [adapter]'s pages come from [load] for the keyword of the
 * page's [SearchingResultViewModel] (shared through the activity); each new search reloads the
 * list from its first page ([tab] of the view model); an empty or failed first page shows on the
 * [stateId] layout.
 */
abstract class SearchTabFragment(
    @LayoutRes layout: Int,
    @IdRes private val listId: Int,
    @IdRes private val stateId: Int,
    private val tab: String,
) : BaseUserNoStateFragment<SearchingResultViewModel>(layout, SearchingResultViewModel::class.java, true),
    OnItemClickListener {

    abstract val adapter: BaseAdapter<*>

    abstract suspend fun load(): Any?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stateLayout = view.findViewById<StateLayout>(stateId)!!
        stateLayout.setOnErrorRetryClick { reloadTab() }
        val list = view.findViewById<RecyclerView>(listId)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter.withLoadState(
            lifecycle = viewLifecycleOwner.lifecycle,
            onLoadStateChanged = { count, state ->
                stateLayout.setState(if (count <= 0) state.viewState() else AdLoadState.NONE)
            },
            onLoadMore = { load() },
        )
        adapter.setOnItemClickListener(this)
        var loadedKey: Any? = null
        doInOnStart {
            viewModel.searchKey().collect {
                if (it != null && it != loadedKey) {
                    loadedKey = it
                    reloadTab()
                }
            }
        }
    }

    private fun reloadTab() {
        viewModel.restart(tab)
        adapter.reload(true)
    }
}
