package unnamed

import android.content.Context
import android.util.AttributeSet
import pdb.app.base.wigets.PBDTextView

/** The join button of a board row: "Join" or, once joined, "Joined" (selected). */
class JoinStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PBDTextView(context, attrs) {
    fun update(joined: Boolean) {
        isSelected = joined
        setText(if (joined) pdb.app.wording.R.string.common_joined else pdb.app.wording.R.string.common_join)
    }
}
