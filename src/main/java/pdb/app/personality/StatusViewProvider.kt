/*
 * Supplies the footer LoadStatusView to a CustomViewAdapter, returning the same instance on every
 * call.
 */
package pdb.app.personality

import android.view.View
import pdb.app.base.wigets.LoadStatusView

class StatusViewProvider(private val loadStatusView: LoadStatusView) :
    () -> View {
    override fun invoke(): View = loadStatusView
}
