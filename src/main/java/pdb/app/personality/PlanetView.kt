/*
 * Builds one planet tile in code: a rounded image container holding the avatar and an optional
 * emoji, the personality name and archetype stacked below it, and a compatibility badge pinned to
 * the container's end. Sizes are fractions of the screen width, so tiles in a row share the same
 * column geometry. bind fills the texts, chooses emoji or avatar and colours the badge.
 * blurProgress lazily lays a blurred copy of the picture, supplied by loadImage, over the
 * container and cross-fades it against the avatar. When clickAutoRouter is set, a click opens the
 * bound planet's personality page.
 */
package pdb.app.personality

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.isVisible

import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.rate.InAppRateSheet
import pdb.app.personality.api.Planet

import unnamed.FontWeight2
import unnamed.ImageBlurTransformation
import com.bumptech.glide.Glide
import unnamed.ImageRequest
import unnamed.withAlpha as apha
import unnamed.roundCorners as applyRoundCorners
import unnamed.getColorCompat as colorCompat
import unnamed.dp as dpToPx
import unnamed.dp as numberDpToPx
import unnamed.setTextOrGone
import unnamed.dp as systemDoubleDpToPx
import unnamed.dp as systemDpToPx

class PlanetView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
    clickAutoRouter: Boolean = true,
    needGap: Boolean = true
) : RelativeLayout(context, attributeSet, style) {
    /**
     * Created on the first blurProgress write, so a tile that is never blurred makes no second
     * image request.
     */
    private var blurImage: PDBImageView? = null
    /**
     * Last bound planet, read by the click handler, by the lazily created overlay, and by bind to
     * detect a changed id.
     */
    private var planet: Planet? = null
    private val emojiView = PBDTextView(context)
    private val imageContainer = FrameLayout(context)
    private val compatibilityView = PBDTextView(context)
    private val interceptor by lazy { DecelerateInterpolator() }
    private val avatar: PDBImageView
    private val personalityView: PBDTextView
    private val archTypeView: PBDTextView

    init {
        clipChildren = false
        clipToPadding = false
        avatar = PDBImageView(context)
        personalityView = PBDTextView(context).also { it.setId(View.generateViewId()) }
        // Column width is 19.2% of the screen width, the image 16%, the gap 3.2% or 0. At 1080px
        // these truncate to 207, 172 and 34.
        val personalityPx: Int = (context.resources.displayMetrics.widthPixels * 0.192f).toInt()
        val imagePx: Int = (context.resources.displayMetrics.widthPixels * 0.16f).toInt()
        val gap: Int = if (needGap) (context.resources.displayMetrics.widthPixels * 0.032f).toInt() else 0
        archTypeView = PBDTextView(context).apply {
            setId(View.generateViewId())
            textSize = 12f
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            setTextColor(context.colorCompat(BaseR.color.gray_02).apha(.7f))
        }

        imageContainer.run {
            applyRoundCorners()
            setBackgroundColor(context.colorCompat(BaseR.color.bg_04).apha(.7f))
            id = View.generateViewId()
        }
        // Centres the image inside the column: (207 - 172) / 2 = 17 at 1080px.
        val imageMarginStart = (personalityPx - imagePx) / 2
        setGravity(Gravity.CENTER_HORIZONTAL)
        addView(imageContainer, RelativeLayout.LayoutParams(imagePx, imagePx).also {
            it.marginStart = imageMarginStart
        })
        imageContainer.addView(avatar, FrameLayout.LayoutParams(imagePx, imagePx))

        emojiView.run {
            textSize = 28f
            lineHeight = 39.2.numberDpToPx(context)
            setTextColor(Color.BLACK)
        }
        imageContainer.addView(emojiView, FrameLayout.LayoutParams(-2, -2).also {
            it.gravity = Gravity.CENTER
        })

        personalityView.run {
            gravity = Gravity.CENTER
            textSize = 14f
            fontWeight = FontWeight2.SemiBold.weight
            setTextColor(context.colorCompat(BaseR.color.gray_02))
        }
        val nameParams = RelativeLayout.LayoutParams(personalityPx, -2).also {
            it.addRule(RelativeLayout.BELOW, imageContainer.id)
            it.topMargin = 4.dpToPx(context)
        }
        setGravity(Gravity.CENTER_HORIZONTAL)
        addView(personalityView, nameParams)

        val archTypeParams = RelativeLayout.LayoutParams(personalityPx, -2).also {
            it.addRule(RelativeLayout.BELOW, personalityView.id)
            it.topMargin = 2.dpToPx(context)
        }
        setGravity(Gravity.CENTER_HORIZONTAL)
        addView(archTypeView, archTypeParams)

        // The gap becomes right padding, spacing this tile from whatever follows it in a row.
        setPadding(paddingLeft, paddingTop, gap, paddingBottom)
        compatibilityView.run {
            gravity = Gravity.CENTER
            textSize = 8f
            // The badge is aligned to the container's end and then moved by the image margin minus
            // half the gap, so at 1080px that is 17 - 17 = 0.
            translationX = -gap / 2f + imageMarginStart
            applyRoundCorners()
            setPadding(6.systemDpToPx(), 2.5.systemDoubleDpToPx(), 6.systemDpToPx(), 2.5.systemDoubleDpToPx())
            fontWeight = FontWeight2.SemiBold.weight
            setBackgroundResource(BaseR.color.bg_02)
        }
        addView(compatibilityView, RelativeLayout.LayoutParams(-2, -2).also {
            it.addRule(RelativeLayout.ALIGN_END, imageContainer.id)
        })

        if (clickAutoRouter) {
            setOnClickListener {
                // Clicks before any bind do nothing because planet is still null.
                planet?.let {
                    Router.toPersonality(
                        it.id,
                        it.personality,
                        sendRateEventOnBack = InAppRateSheet.rateSource()
                    )
                }
            }
        }
    }

    var blurProgress = 0f
        set(value) {
            field = value
            // The first write adds a match_parent overlay after the avatar and emoji, so it draws
            // above both. Its blurred image loads now if a planet is bound, and otherwise the next
            // bind loads it because the null id differs.
            if (blurImage == null) {
                blurImage = PDBImageView(context)
                imageContainer.addView(blurImage!!, FrameLayout.LayoutParams(-1, -1))
                planet?.let { loadImage(blurImage!!, it) }
            }
            blurImage!!.alpha = value
            // DecelerateInterpolator maps x to 1 - (1 - x)^2, so blurProgress 0.5 leaves avatar
            // alpha 0.75 and 1 leaves 0, while the overlay alpha follows the value linearly.
            avatar.alpha = interceptor.getInterpolation(1 - value)
            emojiView.alpha = avatar.alpha
        }

    fun bind(planet: Planet, glideRequest: ImageRequest, showEmoji: Boolean) {
        // The blurred copy is reloaded only when the id changes and the overlay exists, so
        // rebinding the same planet keeps it.
        if (this.planet?.id != planet.id) {
            blurImage?.let { loadImage(it, planet) }
        }
        this.planet = planet

        personalityView.text = planet.personality
        archTypeView.text = planet.archType
        // With showEmoji, the emoji shows when setTextOrGone keeps it visible and the container
        // gets its tinted background. Otherwise the emoji is hidden and the background removed.
        if (showEmoji) {
            emojiView.setTextOrGone(planet.emoji)
            imageContainer.setBackgroundColor(context.colorCompat(BaseR.color.bg_04).apha(.7f))
        } else {
            emojiView.isVisible = false
            imageContainer.background = null
        }
        // Avatar and emoji exclude each other: the avatar shows only while the emoji is hidden.
        avatar.isVisible = emojiView.isVisible.not()

        compatibilityView.setTextOrGone(planet.compatibility)
        if (compatibilityView.isVisible) {
            // The branch sets the text colour as a side effect and returns the tint, inverted
            // colours for the user's own planet and white on bubble for others.
            compatibilityView.backgroundTintList = if (planet.isMe) {
                compatibilityView.setTextColor(context.colorCompat(BaseR.color.bg_02))
                ColorStateList.valueOf(context.colorCompat(BaseR.color.gray_02))
            } else {
                compatibilityView.setTextColor(context.colorCompat(BaseR.color.white))
                ColorStateList.valueOf(context.colorCompat(BaseR.color.bubble))
            }
        }

        // The avatar is loaded on every bind, even while hidden behind the emoji, through the
        // caller's shared request builder.
        glideRequest.load(planet.image.picURL)
            .into(avatar)
    }

    /**
     * Uses its own bitmap request with ImageBlurTransformation(25) on the same picture URL as the
     * avatar, independent of the shared builder.
     */
    fun loadImage(view: ImageView, planet: Planet) {
        Glide.with(this)
            .asBitmap()
            .load(planet.image.picURL)
            .transform(ImageBlurTransformation(25))
            .into(view)
    }

    /**
     * Only the personality name changes colour, and the archetype and badge keep theirs.
     */
    fun setTextColor(color: Int) {
        personalityView.setTextColor(color)
    }

}
