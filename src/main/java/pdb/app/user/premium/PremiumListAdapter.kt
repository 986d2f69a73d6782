/*
 * Binds each benefit title string to a padded text view built in code, prefixed with a fixed mark
 * and tinted with the adapter's single color.
 */
package pdb.app.user.premium

import android.view.ViewGroup
import androidx.annotation.ColorInt
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import unnamed.DimenUtils

/** The premium tab's benefit titles, one row each, in [iconColor]. */
class PremiumListAdapter(@ColorInt private val iconColor: Int) : BaseAdapter<String>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
        val textView = PBDTextView(parent.context).apply {
            setPadding(0, DimenUtils.dp(6), 0, DimenUtils.dp(6))
        }
        return object : BaseViewHolder<String>(textView, this) {
            override fun onBind(data: String, position: Int) {
                textView.text = "\u2713  $data"
                // The color is set on every bind, so recycled rows always carry the adapter's
                // color.
                textView.setTextColor(iconColor)
            }
        }
    }
}
