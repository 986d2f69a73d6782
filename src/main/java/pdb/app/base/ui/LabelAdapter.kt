package pdb.app.base.ui

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-row adapter showing a text label (a section title) inside a
 * [androidx.recyclerview.widget.ConcatAdapter]: [text] in [textColor] at [textSizeSp], with
 * [horizontalPadding] on both sides and the given top and bottom padding, all in pixels.
 */
class LabelAdapter(
  private val text: CharSequence,
  @ColorInt private val textColor: Int,
  private val textSizeSp: Float,
  private val horizontalPadding: Int,
  private val paddingTop: Int = 0,
  private val paddingBottom: Int = 0,
  private val typeface: Typeface = Typeface.DEFAULT,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int = 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val label = TextView(parent.context).apply {
      layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      setTextColor(textColor)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
      setTypeface(this@LabelAdapter.typeface)
      setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
    }
    return object : RecyclerView.ViewHolder(label) {}
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder.itemView as TextView).text = text
  }
}
