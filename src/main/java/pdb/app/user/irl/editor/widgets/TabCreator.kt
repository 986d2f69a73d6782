/*
 * Builds one tab's frame for TabViewV2. It hands the label and layout-params factories to
 * createFrameLayout, then adds a transparent rounded background that the tab binders recolor, a
 * width scaled to the screen, 8 dp side margins and a touch effect.
 */
package pdb.app.user.irl.editor.widgets

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.shape.MaterialShapeDrawable

import pdb.app.base.wigets.TabViewV2

import unnamed.applyTouchEffect
import unnamed.createFrameLayout
import unnamed.dp
import unnamed.dpF as dpf
import unnamed.getScreenWidth

class TabCreator(private val tabView: TabViewV2) : (TabViewV2.TabItem) -> FrameLayout {
    override fun invoke(item: TabViewV2.TabItem): FrameLayout {
        val container = tabView.context.createFrameLayout(
            TabLabelFactory(tabView),
            TabLayoutParamsFactory
        )

        // This must stay a MaterialShapeDrawable because both tab binders cast the background to
        // that type.
        container.background = MaterialShapeDrawable().apply {
            setCornerSize(16.dpf)
            setStrokeWidth(0f)
            setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
        }

        // The width is 155/375 of the screen in integer math, so a 1080 px screen gives 167400 /
        // 375 = 446 px.
        container.layoutParams = LinearLayout.LayoutParams(getScreenWidth() * 155 / 375, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = 8.dp
            marginStart = 8.dp
        }

        container.applyTouchEffect()

        return container
    }
}
