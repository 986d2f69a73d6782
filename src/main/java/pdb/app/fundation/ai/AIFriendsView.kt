package pdb.app.fundation.ai

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of AI friends made from a profile (hidden while the profile has none). */
class AIFriendsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
