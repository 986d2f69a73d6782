/*
 * Shows a list of prompt strings as rounded, outlined text rows. Each row is a PBDTextView built
 * in code, not inflated. The view holder styles it once in its init block and registers it for
 * clicks through bindClickListener. Binding only sets the text, so every row shares the same look.
 */
package pdb.app.chat

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import unnamed.DimenUtils
import unnamed.ViewUtils
import unnamed.withAlpha

class PromptsAdapter : BaseAdapter<String>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
        // The view is created bare here; the holder's init block gives it its style and layout
        // parameters.
        return ViewHolder(PBDTextView(context), this)
    }

    class ViewHolder(textView: PBDTextView, adapter: PromptsAdapter) : BaseViewHolder<String>(
        textView, adapter
    ) {
        val textView: PBDTextView = textView
        private val promptsAdapter: PromptsAdapter = adapter

        init {
            textView.apply {
                textSize = 14F
                setPadding(
                    DimenUtils.dp(16),
                    DimenUtils.dp(9.5),
                    DimenUtils.dp(16),
                    DimenUtils.dp(9.5)
                )
                gravity = Gravity.CENTER

                setTextColor(
                    ViewUtils.getColor(
                        context,
                        R.color.gray_02
                    )
                )
                // Pill shape: a bg_02 fill, a 1 dp gray_01 outline at 10 percent alpha and 20 dp
                // corners.
                background = MaterialShapeDrawable().apply {
                    fillColor = ColorStateList.valueOf(
                        ViewUtils.getColor(
                            context,
                            R.color.bg_02
                        )
                    )
                    strokeWidth = DimenUtils.dpF(1, context)
                    strokeColor = ColorStateList.valueOf(
                        ViewUtils.getColor(
                            context,
                            R.color.gray_01
                        ).withAlpha(0.1F)
                    )
                    setCornerSize(DimenUtils.dpF(20, context))
                }
                // Full width with 16 dp side margins and 8 dp above each row, so rows stack with
                // gaps between them.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtils.dp(8)
                    marginStart = DimenUtils.dp(16)
                    marginEnd = marginStart
                }
            }
            bindClickListener(this.textView)
        }

        /**
         * The text is set on every bind, including partial binds with payloads, after the base
         * class has run.
         */
        override fun onBindPayloads(data: String, position: Int, payloads: MutableList<Any>?) {
            super.onBindPayloads(data, position, payloads)
            textView.text = data
        }
    }
}
