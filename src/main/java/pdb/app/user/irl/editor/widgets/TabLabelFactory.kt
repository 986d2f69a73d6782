/*
 * Creates the label placed in each tab frame: a centered PBDTextView with 14 sp text, weight 600,
 * 11 dp vertical padding and 8 dp between icon and text.
 */
package pdb.app.user.irl.editor.widgets

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.updatePadding

import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.TabViewV2

import unnamed.dp
import unnamed.getColorCompat

class TabLabelFactory(private val tabView: TabViewV2) : (FrameLayout) -> View {
    /**
     * The frame argument is unused, and the label takes its context from the tab view.
     */
    override fun invoke(it: FrameLayout): View {
        return PBDTextView(tabView.context).apply {
            // This starting color is overwritten whenever either tab binder runs.
            setTextColor(context.getColorCompat(R.color.gray_01))
            textSize = 14f
            gravity = Gravity.CENTER
            compoundDrawablePadding = 8.dp
            updatePadding(top = 11.dp, bottom = 11.dp)
            fontWeight = 600
        }
    }
}
