package pdb.app.inbox

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/** The inbox page's scroll container ([pdb.app.inbox.databinding.FragmentInboxV2Binding.coordinator]). */
class InboxTouchNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs)
