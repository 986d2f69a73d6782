/*
 * Builds the story feed's reply panel as a vertical column holding one reply-kinds view, filled
 * when constructed with three emoji strings read from the wording resources.
 */
package pdb.app.user.irl.feed

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import pdb.app.user.irl.IRLReplyTypesView
import unnamed.IRLReplyState

/** The story feed's reply panel: the reply kinds ([IRLReplyTypesView]) of the page on screen. */
class InputPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val replyTypes = IRLReplyTypesView(context)

    init {
        orientation = VERTICAL
        addView(replyTypes, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The reply state is set once here, in the order standard, super, boom; nothing in this
        // class changes it later.
        replyTypes.state = IRLReplyState(
            listOf(
                context.getString(pdb.app.wording.R.string.irl_reply_standard_emoji),
                context.getString(pdb.app.wording.R.string.irl_reply_super_emoji),
                context.getString(pdb.app.wording.R.string.irl_reply_boom_emoji),
            )
        )
    }
}
