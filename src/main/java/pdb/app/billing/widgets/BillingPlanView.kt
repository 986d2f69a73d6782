/*
 * Draws one premium plan as a rounded, outlined column of month count, month unit, price and
 * free-trial length. bind fills the texts from a plan product, and setPlanSelected switches the
 * outline between the selected and plain look.
 */
package pdb.app.billing.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import pdb.app.wording.R
import unnamed.PremiumProduct
import unnamed.dp

/** A plan of the premium sheet: its months, price and free trial, outlined while selected. */
class BillingPlanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private val tvMonths = TextView(context).apply { textSize = 24f; gravity = Gravity.CENTER }
    private val tvUnit = TextView(context).apply { gravity = Gravity.CENTER }
    private val tvPrice = TextView(context).apply { textSize = 16f; gravity = Gravity.CENTER }
    private val tvTrial = TextView(context).apply { textSize = 12f; gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(8.dp(), 12.dp(), 8.dp(), 12.dp())
        listOf(tvMonths, tvUnit, tvPrice, tvTrial).forEach { addView(it) }
        // Starts unselected so an unbound view already has its outline.
        setPlanSelected(false)
    }

    fun bind(product: PremiumProduct) {
        val months = product.months()
        tvMonths.text = months.toString()
        // The plural appears only above one. Twelve months shows "12" with common_months, while 1
        // or 0 uses common_month.
        tvUnit.text = context.getString(if (months > 1) R.string.common_months else R.string.common_month)
        tvPrice.text = product.price()
        // A missing trial counts as 0 days, which hides the trial line while its text is still
        // set.
        val days = product.freeTrialDays() ?: 0
        tvTrial.isVisible = days > 0
        tvTrial.text = context.getString(R.string.common_x_days, days.toString())
    }

    fun setPlanSelected(selected: Boolean) {
        // Also sets the selected drawable state of the view and its children.
        isSelected = selected
        // A new drawable is made on each call, and only the stroke colour differs between the two
        // states.
        background = GradientDrawable().apply {
            cornerRadius = 12.dp().toFloat()
            setStroke(2.dp(), if (selected) 0xFF7B61FF.toInt() else 0x22000000)
        }
    }
}
