/*
 * Avatar frame with a rounded, center-cropped cover image and up to three overlays, each built
 * only when first needed. The overlays are a blurred backdrop over the cover, a voice icon with
 * its own blur underlay in the bottom-start corner, and a 12dp online dot in the bottom-end
 * corner. Setters only toggle the visibility of overlays that already exist, so each overlay is
 * built at most once per view. The voice icon and its blur take their size from avatarSize when
 * they are created, so setAvatarSize must be called before the icon first appears.
 */
package pdb.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import pdb.app.base.R as BaseR
import pdb.app.base.ui.PDBImageView
import pdb.app.blur.FastBlurEffect
import pdb.app.blur.view.BackdropVisualEffectView
import unnamed.DimenUtils
import unnamed.ViewUtils

class UserAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var voiceIcon: PDBImageView? = null
    private var onlineDot: PDBImageView? = null
    private var voiceBlur: BackdropVisualEffectView? = null
    private var coverBlurView: BackdropVisualEffectView? = null

    private var hasVoice: Boolean = false
    private var online: Boolean = false
    /**
     * Size in dp, converted to pixels only when the voice icon and blur are built; changing it
     * later does not resize them.
     */
    private var avatarSize: Int = 24

    private var coverBlurEnabled: Boolean = false

    /**
     * The cover is added in init, so it is child 0; addCoverBlur inserts its blur at index 1,
     * directly above the cover and beneath any overlays added earlier.
     */
    val cover = PDBImageView(context).apply {
        setBackgroundResource(BaseR.color.window_bg)
        ViewUtils.roundCorners(this)
        setAdjustViewBounds(true)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAvatarSize(size: Int) {
        avatarSize = size
    }

    fun getVoiceIcon(): PDBImageView {
        var icon = voiceIcon
        if (icon == null) {
            icon = PDBImageView(context).apply {
                setImageResource(BaseR.drawable.ic_avatar_voice)

                // The blur is added before the icon, so it is drawn beneath it; both are
                // avatarSize square at the same corner.
                addVoiceBlur()
                this@UserAvatarView.addView(
                    this,
                    LayoutParams(
                        DimenUtils.dp(avatarSize),
                        DimenUtils.dp(avatarSize),
                    ).apply {
                        gravity = Gravity.BOTTOM or Gravity.START
                    }
                )
            }
            voiceIcon = icon
        }
        return icon
    }

    private fun addVoiceBlur() {
        voiceBlur = BackdropVisualEffectView(context).apply {
            setSampleSize(4f)
            alpha = 0.8f
            ViewUtils.roundCorners(this)
            setVisualEffect(FastBlurEffect())
            this@UserAvatarView.addView(
                this,
                LayoutParams(
                    DimenUtils.dp(avatarSize),
                    DimenUtils.dp(avatarSize),
                ).apply { gravity = Gravity.BOTTOM or Gravity.START }
            )
        }
    }

    private fun addCoverBlur() {
        // Repeated enables reuse the single blur view; disabling before any enable leaves it null,
        // so nothing is built.
        if (coverBlurView != null) return
        coverBlurView = BackdropVisualEffectView(context).apply {
            ViewUtils.roundCorners(this)
            setSampleSize(6f)
            setVisualEffect(FastBlurEffect())
            this@UserAvatarView.addView(
                this,
                1,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }


    fun setCoverBlur(enable: Boolean) {
        coverBlurEnabled = enable
        if (enable) addCoverBlur()
        coverBlurView?.isVisible = enable
    }

    fun setHasVoice(hasVoice: Boolean) {
        // hasVoice starts false, so the icon is only built on the first change to true; a first
        // call with false creates nothing.
        if (this.hasVoice != hasVoice) {
            if (hasVoice) {
                getVoiceIcon().isVisible = true
            }
        }
        // Visibility is applied on every call, so a false value hides the icon and the blur even
        // if the stored flag already matched.
        voiceIcon?.isVisible = hasVoice
        voiceBlur?.isVisible = hasVoice
        this.hasVoice = hasVoice
    }

    fun setOnline(online: Boolean) {
        // The dot is created only when going online, and visibility is touched only when the value
        // changes; online starts false, so a first setOnline(false) does nothing.
        if (this.online != online) {
            if (online && onlineDot == null) {
                onlineDot = PDBImageView(context).apply {
                    setImageResource(BaseR.drawable.online_dot)
                    this@UserAvatarView.addView(
                        this,
                        LayoutParams(
                            DimenUtils.dp(12),
                            DimenUtils.dp(12),
                        ).apply {
                            gravity = Gravity.BOTTOM or Gravity.END
                        }
                    )
                }
            }
            onlineDot?.isVisible = online
        }
        this.online = online
    }
}
