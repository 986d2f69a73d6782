package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/** The user page's scrolling content: a [NestedScrollView] its nested children scroll inside. */
class TouchNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr)
