/*
 * A compact audio row built on BaseAudioView in which a tap toggles between play and pause,
 * switching the icon and the wave animation. The toggle happens only when the base class's
 * canStart or canStop allows it, and the host's onClicked is always called. Calling setupSelfStyle
 * adds a hint label and a chevron, after which taps only call onClicked. setEmptyHolderVisible
 * then swaps the hint for the duration, wave and icon views. The player resource is released when
 * the view leaves the window.
 */
package pdb.app.base.wigets.post

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import unnamed.AudioPlayer
import unnamed.DimenUtils
import unnamed.NumberFormatter
import unnamed.ViewUtils

class UserAudioView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : BaseAudioView(ctx, attrs, defStyle) {

    private var emptyHolderView: View? = null
    private var arrowView: View? = null
    var onClicked: (() -> Unit)? = null

    init {
        setOnClickListener(::onItemClick)
        tvDuration.textSize = 12f
        tvUnit.textSize = 12f
    }


    private fun onItemClick(view: View) {
        // An empty-holder view exists only after setupSelfStyle, and from then on the row acts
        // only as a button.
        if (emptyHolderView == null) {
            if (isPlaying) {
                // isPlaying and the visuals change only if the base class allows it, so a refusal
                // leaves everything as it was.
                if (canStop()) {
                    icon.setImageResource(R.drawable.ic_play)
                    waveView.stopAnimation()
                    isPlaying = false
                }
            } else {
                if (canStart()) {
                    icon.setImageResource(R.drawable.ic_pause)
                    waveView.startAnimation()
                    isPlaying = true
                }
            }
        }
        onClicked?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the player for this view's resource once it is off screen.
        resource?.let(AudioPlayer.get()::release)
    }

    fun setArrowVisible(value: Boolean) {
        arrowView?.isVisible = value
    }

    fun setupSelfStyle(hint: String) {
        val add = PDBImageView(context).apply {
            setImageResource(R.drawable.ic_chevron_arrow)
            alpha = 0.6f
        }
        val holder = PBDTextView(context).apply {
            textSize = 12f
            setTextColor(NumberFormatter.withAlpha(ViewUtils.getColor(context, R.color.white), 0.6f))
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_add_plus, 0, 0, 0)
            text = hint
            TextViewCompat.setCompoundDrawableTintList(this, this.textColors)
        }
        // -2 means WRAP_CONTENT, and the chevron follows the hint with a 2 dp start gap.
        addView(holder, LinearLayout.LayoutParams(-2, -2))
        addView(add, LinearLayout.LayoutParams(-2, -2).apply {
            marginStart = DimenUtils.dp(2)
        })
        emptyHolderView = holder
        arrowView = add
    }

    fun setEmptyHolderVisible(value: Boolean) {
        emptyHolderView?.isVisible = value
        tvDuration.isVisible = !value
        tvUnit.isVisible = !value
        waveView.isVisible = !value
        // The play icon stays hidden whenever the chevron exists, so in self style it is never
        // shown.
        icon.isVisible = !value && arrowView == null
    }

}
