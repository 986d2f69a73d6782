/*
 * Supplies wrap-content layout params with centered gravity, so the label sits in the middle of
 * its fixed-width tab frame.
 */
package pdb.app.user.irl.editor.widgets

import android.view.Gravity
import android.widget.FrameLayout

object TabLayoutParamsFactory : () -> FrameLayout.LayoutParams {
    override fun invoke(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
    }
}
