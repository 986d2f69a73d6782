/*
 * Binds each recent search string to an item_recent_search_record row. The row and its remove icon
 * both pass clicks to the adapter's item click listener, which tells the two apart by the clicked
 * view's id.
 */
package pdb.app.search.result

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.search.R

/** The recent searches: a tap on a row searches it again, its cross ([R.id.ivRemove]) removes it. */
class RecentSearchesAdapter : BaseAdapter<String>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> =
        Holder(layoutInflater.inflate(R.layout.item_recent_search_record, parent, false), this)

    class Holder(view: View, adapter: BaseAdapter<*>) : BaseViewHolder<String>(view, adapter) {
        // With !!, a layout lacking tvRecord fails when the holder is created.
        private val tvRecord: TextView = view.findViewById<TextView>(R.id.tvRecord)!!

        init {
            bindClickListener(view)
            bindClickListener(view.findViewById<View>(R.id.ivRemove)!!)
        }

        // Payloads are ignored; each bind sets the whole text.
        override fun onBindPayloads(data: String, position: Int, payloads: MutableList<Any>?) {
            tvRecord.text = data
        }
    }
}
