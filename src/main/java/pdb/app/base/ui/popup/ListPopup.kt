package pdb.app.base.ui.popup

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import pdb.app.base.R
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat

/**
 * A small menu shown next to a view: a card of rows, each an optional tinted icon and a title.
 * Fill it with [setItems], show it with [showAt]; a tap on a row calls the click callback with the
 * row view, whose id is the item's [ListPopupItem.id], and closes the menu.
 */
class ListPopup(private val context: Context) {

  /**
   * One menu row. [icon] 0 shows no icon; [iconColor] tints it. [dividerHeight] pixels of
   * separator are drawn above the row; [iconPaddingStart] adds room before the icon.
   */
  data class ListPopupItem(
    val id: Int,
    val title: CharSequence,
    @DrawableRes val icon: Int = 0,
    @ColorInt val iconColor: Int? = null,
    val dividerHeight: Int = 0,
    @ColorInt val textColor: Int? = null,
    val iconPaddingStart: Float = 0f,
  )

  private var content: View? = null
  private var gravity: Int = Gravity.START
  private var popupWindow: PopupWindow? = null

  /**
   * Builds the rows for [items]; [gravity] END aligns the menu's end with the anchor's end,
   * anything else aligns the starts.
   */
  fun setItems(items: List<ListPopupItem>, gravity: Int = Gravity.START, onItemClick: (View) -> Unit): ListPopup {
    this.gravity = gravity
    content = ListPopupFactory.create(items, context, null) { view ->
      dismiss()
      onItemClick(view)
    }
    return this
  }

  /**
   * Shows the menu below [anchor], moved by [offsetX] and [offsetY] pixels; [onDismiss] runs when
   * it closes.
   */
  fun showAt(anchor: View, offsetX: Int = 0, offsetY: Int = 0, onDismiss: (() -> Unit)? = null) {
    val view = checkNotNull(content) { "ListPopup.setItems must be called before showAt" }
    (view.parent as? ViewGroup)?.removeView(view)
    view.measure(
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
    )
    val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
      isOutsideTouchable = true
      elevation = dpF(8, context)
      setOnDismissListener {
        popupWindow = null
        onDismiss?.invoke()
      }
    }
    popupWindow = window
    val alignedX = if (Gravity.getAbsoluteGravity(gravity, anchor.layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) {
      anchor.width - view.measuredWidth
    } else 0
    window.showAsDropDown(anchor, alignedX + offsetX, offsetY)
  }

  val isShowing: Boolean get() = popupWindow?.isShowing == true

  fun dismiss() {
    popupWindow?.dismiss()
  }
}

/**
 * Builds the card of rows of a [ListPopup], also used on its own where a screen places the menu
 * in its own layout. [width] null wraps the rows; each row calls [clickListener].
 */
object ListPopupFactory {

  fun create(
    items: List<ListPopup.ListPopupItem>,
    context: Context,
    width: Int?,
    clickListener: View.OnClickListener,
  ): View {
    val card = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      background = RoundedBackgroundDrawable(context.getColorCompat(R.color.bg_01), dpF(12, context))
      clipToOutline = true
      minimumWidth = width ?: dp(160, context)
      setPadding(0, dp(4, context), 0, dp(4, context))
    }
    items.forEach { item ->
      if (item.dividerHeight > 0) {
        card.addView(View(context).apply { setBackgroundColor(context.getColorCompat(R.color.bg_03)) },
          LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.dividerHeight))
      }
      card.addView(createRow(context, item, clickListener),
        LinearLayout.LayoutParams(width ?: ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    return card
  }

  private fun createRow(context: Context, item: ListPopup.ListPopupItem, clickListener: View.OnClickListener): View {
    val horizontal = dp(16, context)
    return LinearLayout(context).apply {
      id = item.id
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      minimumHeight = dp(48, context)
      setPadding(horizontal + item.iconPaddingStart.toInt(), dp(12, context), horizontal, dp(12, context))
      if (item.icon != 0) {
        addView(ImageView(context).apply {
          setImageResource(item.icon)
          item.iconColor?.let { imageTintList = ColorStateList.valueOf(it) }
        }, LinearLayout.LayoutParams(dp(20, context), dp(20, context)).apply { marginEnd = dp(12, context) })
      }
      addView(TextView(context).apply {
        text = item.title
        textSize = 15f
        maxLines = 1
        setTextColor(item.textColor ?: context.getColorCompat(R.color.gray_01))
      })
      setOnClickListener(clickListener)
    }
  }
}
