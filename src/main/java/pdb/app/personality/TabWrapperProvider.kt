/*
 * Supplies the list/grid tab header, returning the same FrameLayout instance on every call.
 */
package pdb.app.personality

import android.view.View
import android.widget.FrameLayout

class TabWrapperProvider(private val tabWrapper: FrameLayout) :
    () -> View {
    override fun invoke(): View = tabWrapper
}
