package pdb.app.base.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import pdb.app.wording.R as WordingR

/**
 * A bottom sheet of action groups: each [ActionGroup] is a rounded card of cells, a [TextCell]
 * explaining the action or a [ButtonCell] to tap. A tap on a button hands the button (its id is
 * the cell's id) to the click listener and closes the sheet. Build one with [build], show it with
 * [show]; [cancelGroup] is the usual last group, a lone "Cancel" button.
 */
class BottomAction : BottomSheetDialogFragment() {

    /** One cell of a group. */
    sealed interface CellItem {
        val id: Int
    }

    /** A line of explaining text. */
    data class TextCell(override val id: Int, val text: CharSequence) : CellItem

    /**
     * A button reading [title], in [titleColor] (green by default); with a [backgroundColor] it
     * is a filled pill with white text.
     */
    data class ButtonCell(
        override val id: Int,
        val title: CharSequence,
        @ColorInt val titleColor: Int? = null,
        @ColorInt val backgroundColor: Int? = null,
    ) : CellItem

    /** Cells shown together on one card. */
    class ActionGroup(val cells: Array<CellItem>)

    private var groups: Array<ActionGroup> = emptyArray()
    private var onClick: ((View) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(12.dp(context), 12.dp(context), 12.dp(context), 24.dp(context))
        }
        groups.forEachIndexed { index, group ->
            root.addView(buildGroup(context, group), LinearLayout.LayoutParams(-1, -2).apply {
                if (index > 0) topMargin = 8.dp(context)
            })
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The actions are not kept across a re-creation, so a restored sheet has nothing to show.
        if (groups.isEmpty()) dismissAllowingStateLoss()
        (view.parent as? View)?.background = ColorDrawable(android.graphics.Color.TRANSPARENT)
    }

    private fun buildGroup(context: Context, group: ActionGroup): View {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = RoundedBackgroundDrawable(context.getColorCompat(R.color.content_bg), 14.dpF(context))
        }
        group.cells.forEach { cell ->
            val view = when (cell) {
                is TextCell -> PBDTextView(context).apply {
                    text = cell.text
                    textSize = 13f
                    gravity = Gravity.CENTER
                    setTextColor(context.getColorCompat(R.color.gray_03))
                    setPadding(16.dp(context), 14.dp(context), 16.dp(context), 8.dp(context))
                }
                is ButtonCell -> PBDTextView(context).apply {
                    text = cell.title
                    textSize = 16f
                    fontWeight = 600
                    gravity = Gravity.CENTER
                    minHeight = 52.dp(context)
                    if (cell.backgroundColor != null) {
                        setTextColor(cell.titleColor ?: context.getColorCompat(R.color.solid_white_100))
                        background = RoundedBackgroundDrawable(cell.backgroundColor, 24.dpF(context))
                    } else {
                        setTextColor(cell.titleColor ?: context.getColorCompat(R.color.pbdgreen_04))
                    }
                    setOnClickListener { clicked ->
                        onClick?.invoke(clicked)
                        dismissAllowingStateLoss()
                    }
                }
            }
            if (cell.id != 0) view.id = cell.id
            card.addView(view, LinearLayout.LayoutParams(-1, -2).apply {
                if (cell is ButtonCell && cell.backgroundColor != null) {
                    setMargins(16.dp(context), 8.dp(context), 16.dp(context), 12.dp(context))
                }
            })
        }
        return card
    }

    companion object {
        /** A sheet of [groups] whose button taps go to [onClick]. */
        fun build(groups: Array<ActionGroup>, onClick: ((View) -> Unit)? = null): BottomAction =
            BottomAction().also {
                it.groups = groups
                it.onClick = onClick
            }

        /** A group holding one "Cancel" button, which only closes the sheet. */
        fun cancelGroup(context: Context): ActionGroup = ActionGroup(
            arrayOf(
                ButtonCell(
                    R.id.common_cancel,
                    context.getString(WordingR.string.common_cancel),
                    titleColor = context.getColorCompat(R.color.gray_02),
                )
            )
        )

        /** Shows [sheet] over the screen of [fragmentManager]. */
        fun show(sheet: BottomAction, fragmentManager: FragmentManager) {
            sheet.show(fragmentManager, "BottomAction")
        }
    }
}
