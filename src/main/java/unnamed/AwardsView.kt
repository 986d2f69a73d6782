package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.award.AwardSummary

/**
 * The awards a comment received (their points) with a button to give one: a tap on the button goes
 * to [setOnAwardClick], a tap on the points (who gave them) to [setOnSupporterClick].
 */
class AwardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val points = PBDTextView(context)
    private val award = ImageView(context).apply {
        setImageResource(R.drawable.ic_award_colorful)
        setPadding(8.dp(context), 4.dp(context), 8.dp(context), 4.dp(context))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(award)
        addView(points)
    }

    fun setOnAwardClick(onClick: () -> Unit) {
        award.setOnClickListener { onClick() }
    }

    fun setOnSupporterClick(onClick: () -> Unit) {
        points.setOnClickListener { onClick() }
    }

    /** Shows the points of [awards]; none hides the points. */
    fun setAwards(awards: AwardSummary?) {
        val total = awards?.points ?: 0
        points.text = NumberFormatter.formatCount(total, true)
        points.visibility = if (total > 0) View.VISIBLE else View.GONE
    }
}
