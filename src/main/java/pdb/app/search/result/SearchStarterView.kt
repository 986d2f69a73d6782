/*
 * Builds a scrolling column in code: a recent-searches header with a Clear button, the record
 * list, a categories title and one row per category. Everything shown comes from one State;
 * updateState transforms it and render redraws all of it. Clicks and scrolls only reach blocks set
 * through the setter methods, and events that arrive before a block is set are dropped.
 */
package pdb.app.search.result

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.wigets.PBDTextView
import pdb.app.search.R
import unnamed.OnItemClickListener
import unnamed.dp

/**
 * What the search page shows before a search: the recent searches (a tap searches again, the
 * cross removes one, "Clear" all of them) and the categories, the pinned ones first.
 */
class SearchStarterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    /**
     * Immutable; each change is a copy made inside updateState.
     */
    data class State(
        val records: List<String> = emptyList(),
        val categories: List<SearchCategory> = emptyList(),
        val pinnedCategories: List<SearchCategory> = emptyList(),
    )

    private var state = State()
    private var onClearRecent: (() -> Unit)? = null
    private var onCategoryClick: ((SearchCategory) -> Unit)? = null
    private var onRecordClick: ((String) -> Unit)? = null
    private var onScroll: (() -> Unit)? = null

    private val recentAdapter = RecentSearchesAdapter()
    private val recentHeader = LinearLayout(context)
    private val rvRecent = RecyclerView(context)
    private val categoriesTitle = title(R.string.search_all_categories)
    private val categoriesList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        recentHeader.gravity = Gravity.CENTER_VERTICAL
        // A zero width with weight 1 lets the title take the free space, which pushes Clear to the
        // end.
        recentHeader.addView(title(R.string.search_recent), LinearLayout.LayoutParams(0, -2, 1f))
        recentHeader.addView(PBDTextView(context).apply {
            setText(R.string.search_clear_recent)
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            setOnClickListener { onClearRecent?.invoke() }
        })
        rvRecent.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the records scroll with the outer view instead of on their
        // own.
        rvRecent.isNestedScrollingEnabled = false
        rvRecent.adapter = recentAdapter
        // Record taps go to the page holding this view when it listens to them, else to onRecordClick.
        recentAdapter.setOnItemClickListener { adapter, view, position ->
            val host = runCatching { findFragment<Fragment>() }.getOrNull() as? OnItemClickListener
            when {
                host != null -> host.onItemClick(adapter, view, position)
                // Without a listening host, only a tap on the row itself (layoutSearchRecord)
                // reaches onRecordClick; the remove icon does nothing here.
                view.id == R.id.layoutSearchRecord -> onRecordClick?.invoke(recentAdapter.getItem(position))
            }
        }
        content.addView(recentHeader)
        content.addView(rvRecent)
        content.addView(categoriesTitle)
        content.addView(categoriesList)
        addView(content)
        // Every scroll change calls onScroll, whatever its direction or distance.
        setOnScrollChangeListener(OnScrollChangeListener { _, _, _, _, _ -> onScroll?.invoke() })
        // The first render uses the empty State, so the recent header and the categories title
        // start hidden.
        render()
    }

    private fun title(res: Int) = PBDTextView(context).apply {
        setText(res)
        textSize = 16f
        setPadding(16.dp, 12.dp, 16.dp, 8.dp)
    }

    /**
     * The block gets the current State as its receiver, e.g. updateState { copy(records = list) }.
     */
    fun updateState(update: State.() -> State) {
        state = state.update()
        render()
    }

    private fun render() {
        recentHeader.isVisible = state.records.isNotEmpty()
        recentAdapter.setItems(state.records)
        // Pinned categories come first and distinctBy keeps the first occurrence, so pinned [c2]
        // with [c1, c2] gives [c2, c1].
        val categories = (state.pinnedCategories + state.categories).distinctBy { it.id }
        categoriesTitle.isVisible = categories.isNotEmpty()
        // Rows are rebuilt from scratch on every render, so old click handlers never outlive their
        // category.
        categoriesList.removeAllViews()
        categories.forEach { category ->
            categoriesList.addView(PBDTextView(context).apply {
                text = category.name
                setPadding(16.dp, 10.dp, 16.dp, 10.dp)
                setOnClickListener { onCategoryClick?.invoke(category) }
            })
        }
    }

    fun setOnRequestClearRecent(block: () -> Unit) {
        onClearRecent = block
    }

    fun setOnCategoryClick(block: (SearchCategory) -> Unit) {
        onCategoryClick = block
    }

    fun setOnRecordClick(block: (String) -> Unit) {
        onRecordClick = block
    }

    fun setOnScroll(block: () -> Unit) {
        onScroll = block
    }
}
