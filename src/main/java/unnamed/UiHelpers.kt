package unnamed

import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.core.view.WindowCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

// Holders of existing helpers for callers that write them as `Holder.helper(receiver, ...)`;
// each member forwards to the helper it names.

object FragmentExt {
    fun <T : ViewModel> createViewModel(fragment: Fragment, cls: Class<T>, owner: ViewModelStoreOwner): T =
        ViewModelProvider(owner)[cls]

    fun launch(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): Job =
        FragmentColorResolver.launch(fragment, block)

    @ColorInt
    fun getColor(fragment: Fragment, @ColorRes res: Int): Int = FragmentColorResolver.resolveColor(fragment, res)
}

object FlowExt {
    /** [flow] with its failures logged (see [catchErrors]). */
    fun <T> catchError(flow: Flow<T>): Flow<T> = flow.catchErrors()
}

object UiUtils {
    fun screenHeight(): Int = unnamed.screenHeight

    /** Lays the window out behind the system bars. */
    fun setupSystemBars(window: Window) = WindowCompat.setDecorFitsSystemWindows(window, false)
}

object ViewExt {
    fun setCornerRadius(view: View, radiusDp: Int) = view.roundCorners(radiusDp)
}
