/*
 * Every setter and expand/collapse path goes through applyLines, which sets maxLines from the
 * expanded flag and the collapsed limit, then refreshes the read-more view. onLayout refreshes
 * that view again, because hidden lines can only be counted once a layout exists.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import pdb.app.base.wigets.PBDTextView

/**
 * A text that shows at most [setCollapsedLines] lines until expanded: by a tap on itself (when
 * [setEnableExpand]) or on its "read more" view ([setReadMoreView]), which shows only while lines
 * are hidden.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs) {

    /**
     * Int.MAX_VALUE means no limit: taps never expand and the read-more view stays gone.
     */
    private var collapsedLines = Int.MAX_VALUE
    private var expanded = false
    private var enableExpand = true
    private var readMoreView: View? = null

    fun setCollapsedLines(lines: Int) {
        collapsedLines = lines
        applyLines()
    }

    fun setCollapsedMaxLines(lines: Int) = setCollapsedLines(lines)

    fun setEnableExpand(enable: Boolean) {
        enableExpand = enable
    }

    fun setReadMoreView(view: View?) {
        readMoreView = view
        applyLines()
    }

    fun isExpanded(): Boolean = expanded

    fun expand() {
        expanded = true
        applyLines()
    }

    fun collapse() {
        expanded = false
        applyLines()
    }

    /** Shows [text] for the item [id], expanded when [config] holds it so. */
    fun setContent(id: String, config: RichTextConfig?, text: CharSequence?, style: RichTextConfig? = null) {
        style?.let { collapsedLines = it.collapsedLines }
        // The expanded state comes from config by id, so a rebound row shows the state kept for
        // its item.
        expanded = config?.isExpanded(id) == true
        this.text = text
        applyLines()
    }

    override fun performClick(): Boolean {
        if (enableExpand && !expanded && collapsedLines != Int.MAX_VALUE) expand()
        return super.performClick()
    }

    private fun applyLines() {
        maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
        updateReadMoreView()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateReadMoreView()
    }

    private fun updateReadMoreView() {
        readMoreView?.visibility =
            if (!expanded && collapsedLines != Int.MAX_VALUE && hasHiddenLines()) View.VISIBLE else View.GONE
    }

    private fun hasHiddenLines(): Boolean {
        // Before the first layout, only newline-separated lines are counted: five lines with a
        // limit of 4 count as hidden, but wrapped lines do not.
        val l = layout ?: return (text?.lines()?.size ?: 0) > collapsedLines
        // The ellipsis check catches a layout already cut to maxLines, where lineCount alone would
        // not exceed the limit.
        return l.lineCount > collapsedLines || (l.lineCount > 0 && l.getEllipsisCount(l.lineCount - 1) > 0)
    }
}
