/*
 * Shows the benefits of premium as pager pages. PremiumItem carries a page's id, title and
 * description, and WingsAdapter builds each page in code as a centred column of two texts.
 */
package pdb.app.billing

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import unnamed.dp

/** One page of the premium sheet's pager: a benefit of premium ([id] as a [PremiumID] names it). */
data class PremiumItem(val id: String, val title: String, val desc: String)

/** The premium sheet's pages, one benefit each. */
class WingsAdapter : BaseAdapter<PremiumItem>() {
    fun setData(list: List<PremiumItem>) = setItems(list)
    /**
     * Pages take MATCH_PARENT both ways because ViewPager2 requires pages that fill it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PremiumItem> {
        val page = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding(24.dp(), 0, 24.dp(), 0)
            addView(TextView(parent.context).apply { textSize = 22f; gravity = Gravity.CENTER })
            addView(TextView(parent.context).apply { textSize = 14f; gravity = Gravity.CENTER })
        }
        return object : BaseViewHolder<PremiumItem>(page, this) {
            /**
             * The texts are found by child index, so the title must stay the first child and the
             * description the second. Payloads are ignored, and both texts are rewritten on every
             * bind.
             */
            override fun onBindPayloads(data: PremiumItem, position: Int, payloads: MutableList<Any>?) {
                (page.getChildAt(0) as TextView).text = data.title
                (page.getChildAt(1) as TextView).text = data.desc
            }
        }
    }
}
