package pdb.app.base.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import pdb.app.base.R
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat

/**
 * A bottom sheet of actions in groups (each group a rounded card): text rows that explain the
 * choice and button rows that act. A tap on a button calls the sheet's click callback with the
 * button view (its id tells which one) and closes the sheet; [cancelGroup] is a group with just a
 * Cancel button that only closes it.
 */
class BottomAction : BaseBottomSheetDialogFragment() {

  /**
   * One row of a group; [id] becomes the row view's id.
   */
  abstract class CellItem(val id: Int, val text: CharSequence)

  /**
   * A centred hint text, not clickable.
   */
  class TextCell(id: Int, text: CharSequence) : CellItem(id, text)

  /**
   * A button row; [backgroundColor] fills it and [titleColor] colours its text when given.
   */
  class ButtonCell(
    id: Int,
    text: CharSequence,
    @ColorInt val backgroundColor: Int? = null,
    @ColorInt val titleColor: Int? = null,
  ) : CellItem(id, text)

  /**
   * Rows shown together in one card.
   */
  class ActionGroup(val cells: Array<CellItem>)

  private var groups: Array<ActionGroup> = emptyArray()
  private var onClick: ((View) -> Unit)? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val context = inflater.context
    val root = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      setPadding(dp(12, context), dp(12, context), dp(12, context), dp(12, context))
    }
    groups.forEachIndexed { index, group ->
      val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = RoundedBackgroundDrawable(context.getColorCompat(R.color.bg_01), dpF(12, context))
        clipToOutline = true
      }
      group.cells.forEach { cell -> card.addView(createCell(context, cell), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
      root.addView(card, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        if (index > 0) topMargin = dp(8, context)
      })
    }
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The groups and the callback are not saved with the state: a restored sheet closes.
    if (groups.isEmpty()) dismissAllowingStateLoss()
  }

  private fun createCell(context: Context, cell: CellItem): View = TextView(context).apply {
    if (cell.id != 0) id = cell.id
    text = cell.text
    gravity = Gravity.CENTER
    when (cell) {
      is ButtonCell -> {
        textSize = 16f
        minHeight = dp(52, context)
        setTextColor(cell.titleColor ?: if (cell.backgroundColor != null) context.getColorCompat(R.color.solid_white_100) else context.getColorCompat(R.color.gray_01))
        cell.backgroundColor?.let { setBackgroundColor(it) }
        setOnClickListener { v ->
          val callback = onClick
          // Cleared first so a second tap while closing cannot act twice.
          onClick = null
          if (cell.id != 0) callback?.invoke(v)
          dismissAllowingStateLoss()
        }
      }
      else -> {
        textSize = 14f
        setTextColor(context.getColorCompat(R.color.gray_03))
        setPadding(dp(16, context), dp(16, context), dp(16, context), dp(16, context))
      }
    }
  }

  companion object {
    /**
     * A sheet of [groups] whose button taps go to [onClick].
     */
    fun build(groups: Array<ActionGroup>, onClick: (View) -> Unit): BottomAction =
      BottomAction().also {
        it.groups = groups
        it.onClick = onClick
      }

    /**
     * A group holding only a Cancel button, which closes the sheet.
     */
    fun cancelGroup(context: Context): ActionGroup = ActionGroup(
      arrayOf(ButtonCell(0, context.getString(pdb.app.wording.R.string.common_cancel)))
    )

    fun show(action: BottomAction, fm: FragmentManager) {
      if (fm.isStateSaved) return
      action.show(fm, "BottomAction")
    }
  }
}
