package pdb.app.profilebase.analysis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.R
import unnamed.AdLoadState

/** The signed-in user's own analyses of a profile, each with an edit button ([R.id.ivEdit]). */
class MyAnalysisAdapter : BaseAdapter<MyAnalysis>() {

    /** The list's load state as [buildConcatAdapter]'s header callback gets it. */
    data class ListState(val loadState: AdLoadState)

    private var loader: (() -> Unit)? = null
    private var onState: ((Int, ListState) -> Unit)? = null

    /**
     * Wraps the list in a [ConcatAdapter] (rows such as a header go in front of it) and loads the
     * first items through [empty] once [lifecycle] is started. [setHeaderItParams] gets the item
     * count and the load state on each change. There is no paging: the list comes in one piece.
     */
    fun buildConcatAdapter(
        lifecycle: Lifecycle,
        enableRefresh: Boolean,
        enableLoadMore: Boolean,
        setHeaderItParams: (Int, ListState) -> Unit,
        empty: () -> Unit,
    ): ConcatAdapter {
        loader = empty
        onState = setHeaderItParams
        val concat = ConcatAdapter(this)
        concatAdapter = concat
        lifecycle.coroutineScope.launch { lifecycle.withStarted { reload() } }
        return concat
    }

    /** Loads the list again. */
    fun reload() {
        onState?.invoke(itemCount, ListState(AdLoadState.LOADING))
        loader?.invoke()
    }

    fun setList(list: List<MyAnalysis>) {
        setItems(list)
        onState?.invoke(itemCount, ListState(AdLoadState.SUCCESS))
    }

    /** Shows a saved analysis: in place of the one with its id, else first. */
    fun updateDetail(detail: MyAnalysis) {
        val index = items.indexOfFirst { it.id == detail.id }
        val list = items.toMutableList()
        if (index >= 0) list[index] = detail else list.add(0, detail)
        setList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MyAnalysis> =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_analysis, parent, false), this)

    class ViewHolder(view: View, adapter: MyAnalysisAdapter) : BaseViewHolder<MyAnalysis>(view, adapter) {
        private val content: TextView = view.requireViewById(R.id.tvContent)

        init {
            bindClickListener(view.requireViewById(R.id.ivEdit))
        }

        override fun onBind(data: MyAnalysis, position: Int) {
            content.text = data.content
        }
    }
}
