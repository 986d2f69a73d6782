/*
 * Builds a centered reaction overlay that stacks a square close button over a nested like view.
 * Both children are 100dp squares and start at alpha 0, so they stay invisible until their alpha
 * is raised. The nested like view places a tinted like icon under a Lottie animation that is twice
 * the icon's size.
 */
package pdb.app.user.irl

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import unnamed.Colors
import unnamed.DimenUtils
import unnamed.ViewUtils
import unnamed.toColorStateList

class ReactionAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {

    val closeImage = PDBImageView(context)
    val likeView = ReactionLikeView(context)

    init {
        val largeSize = DimenUtils.dp(100)
        likeView.alpha = 0f
        ViewUtils.roundCorners(closeImage)
        closeImage.apply {
            setBackgroundColor(Colors.withAlpha(Color.BLACK, 0.3f))
            adjustViewBounds = true
            // The padding set below is a sixth of the side, truncated to whole pixels: a 300px
            // side gives 50px on each edge.
            scaleType = ImageView.ScaleType.FIT_XY
            (largeSize / 6F).toInt().also { p ->
                setPadding(p, p, p, p)
            }
            setImageResource(R.drawable.ic_action_close)
            alpha = 0f
        }
        addView(likeView, LayoutParams(largeSize, largeSize).also {
            it.gravity = Gravity.CENTER
        })
        // This is added after likeView, so the close image draws above it when both are visible.
        addView(closeImage, LayoutParams(largeSize, largeSize).also {
            it.gravity = Gravity.CENTER
        })
    }

    class ReactionLikeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        val iconView = PDBImageView(context)
        val animationView = LottieAnimationView(context)

        init {
            val largeSize = DimenUtils.dp(100)
            ViewUtils.roundCorners(iconView)
            iconView.apply {
                setBackgroundColor(Colors.withAlpha(Color.BLACK, 0.3f))
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                (largeSize / 6F).toInt().also { p -> setPadding(p, p, p, p) }
                setImageResource(pdb.app.user.R.drawable.ic_profile_like)
                imageTintList = ViewUtils.getColor(context, R.color.solid_feed_work).toColorStateList()
            }
            // This loads the animation from the app assets by file name, but nothing here starts
            // playback.
            animationView.setAnimation("likereact.json")
            addView(iconView, LayoutParams(largeSize, largeSize).also {
                it.gravity = Gravity.CENTER
            })
            // This is 200dp square and centered, so it reaches 50dp past the 100dp icon on each
            // side.
            addView(animationView, LayoutParams(largeSize * 2, largeSize * 2).also {
                it.gravity = Gravity.CENTER
            })
        }

    }
}
