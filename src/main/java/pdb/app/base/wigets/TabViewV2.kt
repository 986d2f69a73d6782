package pdb.app.base.wigets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat

/**
 * A row of tabs whose look the owner supplies: [setCreator] builds each tab's view from its
 * [TabItem] (kept as the view's tag), and [setActiveBinder] / [setInactiveBinder] restyle a view
 * as it gains or loses the selection. A tap selects the tab and tells the
 * [setOnTabSelectedListener] listener.
 */
class TabViewV2 @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    /** One tab; [name] tells tabs apart. */
    interface TabItem {
        val name: String
    }

    private var creator: ((TabItem) -> View)? = null
    private var activeBinder: ((View) -> Unit)? = null
    private var inactiveBinder: ((View) -> Unit)? = null
    private var listener: ((Int, TabItem) -> Unit)? = null
    private var enableReselected = false
    private var tabs: List<TabItem> = emptyList()

    /** The selected tab's index, -1 when none is. */
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        dividerDrawable = GradientDrawable().apply {
            setColor(context.getColorCompat(R.color.divider_color))
            setSize(1.dp(context), 16.dp(context))
        }
    }

    fun setCreator(creator: (TabItem) -> View) {
        this.creator = creator
    }

    fun setActiveBinder(binder: (View) -> Unit) {
        activeBinder = binder
    }

    fun setInactiveBinder(binder: (View) -> Unit) {
        inactiveBinder = binder
    }

    /** Whether tapping the selected tab tells the listener again. */
    fun setEnableReselected(enable: Boolean) {
        enableReselected = enable
    }

    /** [listener] gets the index and item of each tab the user selects. */
    fun setOnTabSelectedListener(listener: (Int, TabItem) -> Unit) {
        this.listener = listener
    }

    /** Draws a thin divider between the tabs. */
    fun setShowDivider(show: Boolean) {
        showDividers = if (show) SHOW_DIVIDER_MIDDLE else SHOW_DIVIDER_NONE
    }

    /** Replaces the tabs with [items], built by the creator, none selected. */
    fun setTabs(items: List<TabItem>) {
        val create = requireNotNull(creator) { "setCreator must come before setTabs" }
        tabs = items.toList()
        selectedIndex = -1
        removeAllViews()
        tabs.forEachIndexed { index, item ->
            val view = create(item)
            view.tag = item
            view.setOnClickListener { onTabClick(index) }
            if (view.layoutParams == null) {
                view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            addView(view)
            inactiveBinder?.invoke(view)
        }
    }

    /** Selects the tab at [index] without telling the listener. */
    fun selectTab(index: Int) {
        if (index !in tabs.indices) return
        if (selectedIndex in tabs.indices) {
            inactiveBinder?.invoke(getChildAt(selectedIndex))
        }
        selectedIndex = index
        activeBinder?.invoke(getChildAt(index))
    }

    private fun onTabClick(index: Int) {
        if (index == selectedIndex && !enableReselected) return
        selectTab(index)
        listener?.invoke(index, tabs[index])
    }
}
