/*
 * Lays out an option's name above a grid of its sub-options, with those already picked shown as
 * selected. A tap on one hands that single sub-option to the callback and closes the sheet. The
 * option, column count and callback are set by show before the fragment is shown.
 */
package pdb.app.base.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import pdb.app.base.wigets.OptionPickerListView.Option
import pdb.app.base.wigets.PBDTextView
import unnamed.dp

/**
 * A sheet of an option's sub-options in [spanCount] columns; the one tapped is handed to the
 * callback (as the option's new picks) and the sheet closes.
 */
class ColOptionSelectSheet : BaseBottomSheetDialogFragment() {

    /**
     * Null before show runs, which leaves the title and the grid empty.
     */
    private var option: Option? = null
    private var spanCount = 1
    private var callback: ((List<Option>?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp(), 16.dp(), 16.dp(), 16.dp())
        }
        column.addView(PBDTextView(context).apply { text = option?.name(); textSize = 16f })
        val grid = GridLayout(context).apply { columnCount = spanCount }
        // Picks are matched by id, so a sub-option is selected when any picked option has the same
        // id.
        val picked = option?.pickedOption().orEmpty().map { it.id() }
        option?.subOptions().orEmpty().forEach { sub ->
            grid.addView(PBDTextView(context).apply {
                text = sub.name()
                gravity = Gravity.CENTER
                isSelected = sub.id() in picked
                setPadding(8.dp(), 8.dp(), 8.dp(), 8.dp())
                // The callback always gets a one-element list, and it runs before the sheet
                // closes.
                setOnClickListener {
                    callback?.invoke(listOf(sub))
                    dismissAllowingStateLoss()
                }
            }, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }
        column.addView(grid)
        // The ScrollView lets a long grid scroll inside the sheet.
        return ScrollView(context).apply { addView(column) }
    }

    companion object {
        fun show(fm: FragmentManager, option: Option, spanCount: Int = 1, callback: (List<Option>?) -> Unit) {
            ColOptionSelectSheet().also {
                it.option = option
                // A count of 0 or less becomes 1, so the grid has at least one column.
                it.spanCount = spanCount.coerceAtLeast(1)
                it.callback = callback
            }.show(fm, "ColOptionSelectSheet")
        }
    }
}
