package pdb.app.base.wigets

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import pdb.app.base.R

/**
 * A column of option rows (each an [ActionCell]): an [Option]'s name on the left and the names of
 * its picked sub-options on the right. Tapping a row hands its option and index to the
 * [setOnOptionClick] listener, which picks and then calls [notifyOptionChanged].
 */
class OptionPickerListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    /** One pickable option, with the sub-options it offers and those picked from them. */
    interface Option : Parcelable {
        fun id(): String

        fun name(): String

        /** The option system (group of options) this one belongs to. */
        fun system(): String

        fun pickedOption(): List<Option>?

        fun subOptions(): List<Option>?

        fun addPickedOption(option: Option)

        fun clearPicked()
    }

    private var options: List<Option> = emptyList()
    private var onOptionClick: ((Option, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.content_bg)
    }

    /** The options shown. */
    fun options(): List<Option> = options

    /** Shows one row per option. */
    fun setOptions(options: List<Option>) {
        this.options = options.toList()
        removeAllViews()
        this.options.forEachIndexed { index, option ->
            val cell = ActionCell(context)
            cell.setOnClickListener { onOptionClick?.invoke(this.options[index], index) }
            addView(cell, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            bindRow(cell, option)
        }
    }

    /** [listener] gets the option and index of each row tapped. */
    fun setOnOptionClick(listener: (Option, Int) -> Unit) {
        onOptionClick = listener
    }

    /** Shows the option at [index] again, after its picks changed. */
    fun notifyOptionChanged(index: Int) {
        val cell = getChildAt(index) as? ActionCell ?: return
        bindRow(cell, options[index])
    }

    private fun bindRow(cell: ActionCell, option: Option) {
        cell.setActionText(option.name())
        cell.setValue(option.pickedOption()?.joinToString(", ") { it.name() })
    }
}
