/*
 * Shows up to five round avatars in a row, slightly overlapping. leaveUpUsers holds the image
 * addresses, and while the view is attached, each new list rebuilds the avatars.
 */
package pdb.app.billing.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import coil.load
import coil.transform.CircleCropTransformation
import unnamed.dp

/** The avatars of premium members ([leaveUpUsers], their image addresses), side by side. */
class PowerUsersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    val leaveUpUsers = MutableLiveData<List<String>>(emptyList())

    /**
     * Replaces all avatars whenever a new list arrives. The negative end margin makes neighbours
     * overlap by 6dp.
     */
    private val observer = Observer<List<String>> { urls ->
        removeAllViews()
        urls.take(MAX).forEach { url ->
            addView(ImageView(context).apply {
                load(url) { transformations(CircleCropTransformation()) }
            }, LayoutParams(28.dp(), 28.dp()).apply { marginEnd = (-6).dp() })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData delivers the current list on subscribing, so a reattached view redraws at once.
        leaveUpUsers.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        // Removing the observer on detach stops updates to a view that has left the window.
        leaveUpUsers.removeObserver(observer)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val MAX = 5
    }
}
