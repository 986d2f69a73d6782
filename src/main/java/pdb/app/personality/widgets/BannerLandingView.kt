/*
 * Builds a wide card whose cover spans the screen width minus 32.dp(), with a faded small title
 * placed under it by a top margin. Callers fill ivCover, tvTitle, targetUrl and onClick. A tap
 * routes targetUrl and then runs onClick, and it does nothing when targetUrl is null.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat
import unnamed.roundCorners
import unnamed.withAlpha

/**
 * A full-width card view: a cover image above a title.
 */
class BannerLandingView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
	val ivCover = ShapeableImageView(context)
	val tvTitle = PBDTextView(context)

	var targetUrl: String? = null
	var dataId: String? = null
	var onClick: (() -> Unit)? = null

	init {
		ivCover.adjustViewBounds = true
		ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
		ivCover.foreground = ContextCompat.getDrawable(context, R.drawable.border_radius_8)
		ivCover.roundCorners(16)

		tvTitle.setTextColor(context.getColorCompat(R.color.gray_02).withAlpha(0.5f))
		tvTitle.textSize = 12f

		ivCover.id = View.generateViewId()
		val cardWidth = resources.displayMetrics.widthPixels - 32.dp()
		// Fixed height-to-width ratio of the cover
		val cardHeight = (cardWidth * 0.3206997084548105).toInt()
		addView(ivCover, LayoutParams(cardWidth, cardHeight))

		tvTitle.apply {
			val vPadding = 4.dp()
			setPadding(
				paddingLeft,
				vPadding,
				paddingRight,
				vPadding
			)
		}

		addView(tvTitle, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
			// No RelativeLayout rule is set, so both children start at the top. This margin, equal
			// to the cover height, moves the title below the cover.
			topMargin = cardHeight
		})

		setOnClickListener {
			val url = targetUrl ?: return@setOnClickListener
			val uri = Uri.parse(url)
			Router.tryRoute(uri)
			onClick?.invoke()
		}
	}
}
