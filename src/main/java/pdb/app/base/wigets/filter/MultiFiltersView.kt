package pdb.app.base.wigets.filter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat
import unnamed.isLocalI18nEnabled
import unnamed.setCorner

/**
 * Two rows of filter chips: the top filters, and below them the sub filters of the one selected.
 * One top filter and one of its sub filters may be selected; tapping a selected chip unselects it.
 * [currentSelectedFilters] is the selection, top first.
 */
class MultiFiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** One filter chip. */
    interface FilterItem {
        val id: String
        val source: String
        val subFilters: List<FilterItem>

        /** The chip's text, in the user's language when [localized] and there is one. */
        fun displayName(localized: Boolean): String
    }

    private val topRow = chipRow()
    private val subRow = chipRow()
    private var filters: List<FilterItem> = emptyList()
    private var selectedTop: FilterItem? = null
    private var selectedSub: FilterItem? = null
    private var onFilterChanged: ((List<FilterItem>) -> Unit)? = null

    val currentSelectedFilters: List<FilterItem>
        get() = listOfNotNull(selectedTop, selectedSub)

    init {
        orientation = VERTICAL
        addView(topRow.parent as HorizontalScrollView)
        addView(subRow.parent as HorizontalScrollView)
        isVisible = false
    }

    fun setOnFilterChanged(listener: (List<FilterItem>) -> Unit) {
        onFilterChanged = listener
    }

    /**
     * Shows [filters]; the top filter [fromPid] (else the one at [planet], an index) and its sub
     * filter [fromCid] start selected. No listener is told of this first selection.
     */
    fun setFilters(filters: List<FilterItem>, fromPid: String? = null, fromCid: String? = null, planet: Int? = null) {
        this.filters = filters
        selectedTop = filters.firstOrNull { it.id == fromPid } ?: planet?.let { filters.getOrNull(it) }
        selectedSub = selectedTop?.subFilters?.firstOrNull { it.id == fromCid }
        isVisible = filters.isNotEmpty()
        refresh()
    }

    /** Draws the chips again (after a selection or a change of the translation setting). */
    fun refresh() {
        val localized = isLocalI18nEnabled()
        fill(topRow, filters, selectedTop, localized) { item ->
            selectedTop = if (selectedTop == item) null else item
            selectedSub = null
        }
        val subs = selectedTop?.subFilters.orEmpty()
        (subRow.parent as HorizontalScrollView).isVisible = subs.isNotEmpty()
        fill(subRow, subs, selectedSub, localized) { item ->
            selectedSub = if (selectedSub == item) null else item
        }
    }

    private fun fill(
        row: LinearLayout,
        items: List<FilterItem>,
        selected: FilterItem?,
        localized: Boolean,
        onPick: (FilterItem) -> Unit,
    ) {
        row.removeAllViews()
        items.forEach { item ->
            val chip = PBDTextView(context).apply {
                text = item.displayName(localized)
                gravity = Gravity.CENTER
                textSize = 13f
                isSelected = item == selected
                setPadding(12.dp, 6.dp, 12.dp, 6.dp)
                setTextColor(context.getColorCompat(if (isSelected) R.color.content_bg else R.color.gray_02))
                setBackgroundColor(context.getColorCompat(if (isSelected) R.color.pbdgreen_04 else R.color.bg_02))
                setCorner(14)
                setOnClickListener {
                    onPick(item)
                    refresh()
                    onFilterChanged?.invoke(currentSelectedFilters)
                }
            }
            row.addView(chip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = 8.dp
            })
        }
    }

    private fun chipRow(): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            setPadding(16.dp, 6.dp, 16.dp, 6.dp)
        }
        HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(row)
        }
        return row
    }
}
