/*
 * Restyles a tab as selected by filling its rounded background with bg_03 and turning its label
 * and icon gray_01. Only colors change here; the label's text and icon are written by
 * InactiveTabBinder.
 */
package pdb.app.user.irl.editor.widgets

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup

import androidx.core.view.get
import androidx.core.widget.TextViewCompat

import com.google.android.material.shape.MaterialShapeDrawable

import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.TabViewV2

import unnamed.getColorCompat

class ActiveTabBinder(private val tabView: TabViewV2) : (View) -> Unit {
    override fun invoke(it: View) {
        // The cast needs the MaterialShapeDrawable that TabCreator installs, and any other
        // background throws.
        val shape = it.background as MaterialShapeDrawable
        shape.setFillColor(ColorStateList.valueOf(tabView.context.getColorCompat(R.color.bg_03)))

        ((it as ViewGroup)[0] as PBDTextView).apply {
            setTextColor(context.getColorCompat(R.color.gray_01))
            // Tinting with the label's own textColors makes the icon take the same color as the
            // text.
            TextViewCompat.setCompoundDrawableTintList(this, textColors)
        }
    }
}
