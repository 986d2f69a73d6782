/*
 * Restyles a tab as unselected and fills in its content. It clears the background fill, writes the
 * PanelTab's name and start icon into the first child label, and turns both gray_03.
 */
package pdb.app.user.irl.editor.widgets

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.core.view.get
import androidx.core.widget.TextViewCompat

import com.google.android.material.shape.MaterialShapeDrawable

import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView

import unnamed.getColorCompat

object InactiveTabBinder : (View) -> Unit {
    override fun invoke(it: View) {
        (it.background as MaterialShapeDrawable).setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))

        // The tab view's tag must hold a PanelTab, so any other tag, or none, makes this cast
        // throw.
        val tabItem = it.tag as StoryEditorPanelView.PanelTab
        val textView = (it as ViewGroup)[0] as PBDTextView
        textView.text = tabItem.name
        textView.setCompoundDrawablesWithIntrinsicBounds(tabItem.icon, 0, 0, 0)
        textView.setTextColor(textView.context.getColorCompat(R.color.gray_03))
        // The icon is tinted from the label's text colors so both stay the same shade.
        TextViewCompat.setCompoundDrawableTintList(textView, textView.textColors)
    }
}
