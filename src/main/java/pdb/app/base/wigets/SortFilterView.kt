package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupMenu
import pdb.app.base.R
import pdb.app.base.common.SortFilterSelection
import pdb.app.base.common.SortOption
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat

/**
 * A row of sort chips, one per top-level [SortOption]. Tapping a chip selects it; a chip whose
 * option has sub-options opens a menu of them and selects the one picked. Every selection made
 * here or by [select] goes to the [setOnSortFilterClick] listener; [current] is the option in
 * force (the picked sub-option, or the chip's own option).
 *
 * An option is read by position (title, id, sub-options), as callers build it.
 */
class SortFilterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : HorizontalScrollView(context, attributeSet, style) {

    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(12.dp(context), 8.dp(context), 12.dp(context), 8.dp(context))
    }
    private var options: List<SortOption> = emptyList()
    private var selectedIndex = 0
    /** The sub-option picked for each chip, by chip index. */
    private val picked = mutableMapOf<Int, SortOption>()
    private var listener: ((SortOption) -> Unit)? = null
    /** Asked before a chip acts; true keeps the chip from acting. */
    private var clickInterceptor: (() -> Boolean)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows one chip per option, the first selected. */
    fun setOptions(options: List<SortOption>) {
        this.options = options.toList()
        selectedIndex = 0
        picked.clear()
        row.removeAllViews()
        this.options.forEachIndexed { index, option ->
            val chip = PBDTextView(context).apply {
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(12.dp(context), 6.dp(context), 12.dp(context), 6.dp(context))
                setOnClickListener { onChipClick(index, this) }
            }
            row.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                if (index > 0) marginStart = 8.dp(context)
            })
            bindChip(index)
        }
    }

    fun setMainSortClickInterceptor(interceptor: () -> Boolean) {
        clickInterceptor = interceptor
    }

    /** [listener] gets each option selected. */
    fun setOnSortFilterClick(listener: (SortOption) -> Unit) {
        this.listener = listener
    }

    /** The option in force: the selected chip's picked sub-option, else its own option. */
    fun current(): SortOption = picked[selectedIndex] ?: options[selectedIndex]

    /** The selected chip's option with the sub-option picked under it, if any. */
    fun currentSelection(): SortFilterSelection = SortFilterSelection(options[selectedIndex], picked[selectedIndex])

    /**
     * Selects the option with [option]'s id, a chip's or one of its sub-options, and tells the
     * listener. An id that no option has changes nothing.
     */
    fun select(option: SortOption) {
        val (_, id) = option
        options.forEachIndexed { index, candidate ->
            val (_, candidateId, children) = candidate
            val child = children?.firstOrNull { it.component2() == id }
            if (child != null || (candidateId == id && children.isNullOrEmpty())) {
                if (child != null) picked[index] = child
                applySelection(index)
                return
            }
        }
    }

    private fun onChipClick(index: Int, chip: View) {
        if (clickInterceptor?.invoke() == true) return
        val children = options[index].component3()
        if (children.isNullOrEmpty()) {
            applySelection(index)
            return
        }
        PopupMenu(context, chip).apply {
            children.forEachIndexed { i, child -> menu.add(0, i, i, child.component1()) }
            setOnMenuItemClickListener { item ->
                picked[index] = children[item.itemId]
                applySelection(index)
                true
            }
        }.show()
    }

    private fun applySelection(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        bindChip(previous)
        bindChip(index)
        listener?.invoke(current())
    }

    private fun bindChip(index: Int) {
        val chip = row.getChildAt(index) as? PBDTextView ?: return
        val option = options[index]
        chip.text = picked[index]?.component1() ?: option.component1()
        val selected = index == selectedIndex
        chip.fontWeight = if (selected) 600 else 400
        chip.setTextColor(context.getColorCompat(if (selected) R.color.gray_01 else R.color.gray_03))
        chip.background = RoundedBackgroundDrawable(
            context.getColorCompat(if (selected) R.color.bg_03 else R.color.bg_02),
            14.dpF(context),
        )
    }
}
