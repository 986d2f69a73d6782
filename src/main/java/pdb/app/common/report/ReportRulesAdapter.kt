/*
 * Shows report rules as clickable rows and highlights the rows the adapter reports as selected.
 * The adapter receives the rules at construction and inflates one holder per row. Each holder
 * tints a gray arrow once, and builds a white copy only when it is first bound as selected. On
 * every bind it asks the adapter whether its position is selected, then picks the background, text
 * color and arrow to match.
 */
package pdb.app.common.report

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.databinding.ItemReportRuleCellBinding
import pdb.app.repo.report.Rule
import unnamed.ViewUtils

class ReportRulesAdapter(rules: List<Rule>) : BaseAdapter<Rule>() {
    init {
        setItems(rules)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Rule> {
        val binding = ItemReportRuleCellBinding.inflate(layoutInflater, parent, false)
        return RuleViewHolder(binding, this)
    }

    class RuleViewHolder(
        private val binding: ItemReportRuleCellBinding,
        private val rulesAdapter: ReportRulesAdapter
    ) : BaseViewHolder<Rule>(binding.root, rulesAdapter) {

        private val arrowDrawable =
            AppCompatResources.getDrawable(itemContext, R.drawable.ic_arrow_24)!!.mutate().apply {
                setTint(ViewUtils.getColor(itemContext, R.color.gray_03))
            }

        // Separate copy so the white tint does not also recolor the gray arrow
        private val whiteDrawable: Drawable by lazy {
            (arrowDrawable.constantState?.newDrawable()?.mutate() ?: arrowDrawable.mutate()).apply {
                setTint(ViewUtils.getColor(itemContext, R.color.solid_white_100))
            }
        }

        init {
            // The whole row is registered for the base holder's click handling.
            bindClickListener(binding.root)
        }

        fun bindRule(data: Rule, adapterPosition: Int) {
            binding.ruleName.text = data.ruleName
            // Both branches set the background, icon and text color, because a recycled holder
            // otherwise keeps the previous row's highlight.
            val color = if (rulesAdapter.isSelected(adapterPosition)) {
                binding.ruleName.setBackgroundResource(R.color.pbdgreen_04)
                binding.ruleName.setCompoundDrawablesWithIntrinsicBounds(null, null, whiteDrawable, null)
                ViewUtils.getColor(itemContext, R.color.solid_white_100)
            } else {
                binding.ruleName.setBackgroundResource(R.color.bg_03)
                binding.ruleName.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
                ViewUtils.getColor(itemContext, R.color.gray_03)
            }
            binding.ruleName.setTextColor(color)
        }

        override fun onBind(data: Rule, adapterPosition: Int) {
            bindRule(data as Rule, adapterPosition)
        }

    }
}
