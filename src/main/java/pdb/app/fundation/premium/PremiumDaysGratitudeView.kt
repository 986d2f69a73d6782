package pdb.app.fundation.premium

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import pdb.app.base.wigets.PBDTextView
import pdb.app.search.R
import unnamed.GratitudeUserItem
import unnamed.dp

/**
 * Thanks the premium members who keep the server running: an optional top title, then how many
 * days and how many members ([updateGratitude]). Shown only once it has members to thank.
 */
class PremiumDaysGratitudeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tvTopTitle = PBDTextView(context)
    private val tvGratitude = PBDTextView(context)
    private var actionEnabled = true

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        addView(tvTopTitle)
        addView(tvGratitude)
        tvTopTitle.isVisible = false
    }

    fun setTopTitle(title: String?) {
        tvTopTitle.text = title
        tvTopTitle.isVisible = !title.isNullOrEmpty()
    }

    fun setActionButtonEnable(enable: Boolean) {
        actionEnabled = enable
        tvGratitude.isClickable = enable
    }

    fun updateGratitude(days: Int, users: List<GratitudeUserItem>) {
        tvGratitude.text = context.getString(R.string.search_gratitude_days, days, users.size)
        isVisible = users.isNotEmpty()
    }
}
