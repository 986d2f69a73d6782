package pdb.app.fundation.award

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of awards a comment received, on a comment row of a profile feed. */
class AwardFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
