/*
 * Lays out an online-users widget with a blurred, rounded input-hint pill beside it, all inside
 * one clickable frame. The users widget sits at the vertical centre of the start edge. The hint is
 * added after it, so the hint draws on top where the two overlap. The frame's own visibility
 * follows the users widget through that widget's visibility callback, so hiding the widget
 * collapses the whole bubble.
 */
package pdb.app.profilebase.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import pdb.app.base.R as BaseR
import pdb.app.blur.BackdropVisualEffectTextView
import pdb.app.blur.FastBlurEffect
import pdb.app.profilebase.R
import pdb.app.repo.common.HappyBubble
import pdb.app.wording.R as WordingR
import unnamed.ViewUtils
import unnamed.dp
import unnamed.withAlpha

class OnlineUserBubbleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1,
) : FrameLayout(context, attributeSet, style) {

    private val onlineUsers = OnlineUsersView(context)
    private val inputHint = BackdropVisualEffectTextView(context)

    init {
        // Setting any click listener marks the frame clickable, so taps on the hint area stop at
        // this frame instead of reaching views behind it.
        setOnClickListener { onBubbleClick(it) }
        clipToOutline = false
        // Child clipping is off so the users widget's animation and count pill can draw outside
        // their own bounds.
        clipChildren = false

        addView(
            onlineUsers,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )

        inputHint.apply {
            textSize = 14f
            setText(WordingR.string.user_online_input_hint_v2)
            setBackgroundColor(ViewUtils.getColor(context, BaseR.color.bg_02).withAlpha(0.8f))
            setTextColor(ViewUtils.getColor(context, BaseR.color.gray_02))
            val horizontalPadding = 16.dp()
            val verticalPadding = 12.dp()
            setPadding(
                horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding
            )
            visualEffect = FastBlurEffect()
            sampleSize = 10f
            ViewUtils.roundCorners(this, 24)
            foreground = ContextCompat.getDrawable(context, R.drawable.fg_online_user_input)
        }.also {
            addView(
                it,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // The users widget is at least 114dp wide, so starting the hint at 100dp makes
                    // it overlap that widget's trailing 14dp strip.
                    marginStart = 100.dp()
                    marginEnd = 32.dp()
                }
            )
        }

        // INVISIBLE on the users widget becomes GONE on this frame. The property holds only one
        // callback, so assigning it anywhere else ends this mirroring.
        onlineUsers.onVisibilityChanged = {
            visibility = if (onlineUsers.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }
    }

    val happyBubble: HappyBubble?
        get() = onlineUsers.happyBubble

    private fun onBubbleClick(view: View) {
        // Intentionally empty: the listener only makes the bubble clickable
    }
}
