/*
 * Shows a section header: the item's SectionItem content goes straight into the text view.
 */
package pdb.app.profilebase

import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import unnamed.ListItem
import unnamed.SectionItem

class ProfileSectionHolder(private val textView: PBDTextView, private val adapter: ProfileAdapter)
    : BaseViewHolder<ListItem>(textView, adapter) {
    override fun onBindPayloads(data: ListItem, position: Int, payloads: MutableList<Any>?) {
        // Any item that is not a SectionItem throws ClassCastException.
        textView.text = (data as SectionItem).content
    }
}
