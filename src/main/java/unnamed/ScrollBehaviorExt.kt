package unnamed

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import pdb.app.base.common.NestedContentBarScrollBehavior

/**
 * The [NestedContentBarScrollBehavior] this view carries as a CoordinatorLayout child, or null
 * when the view has another behaviour, none, or is not in a CoordinatorLayout.
 */
fun View.findScrollBehavior(): NestedContentBarScrollBehavior? =
    (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? NestedContentBarScrollBehavior
