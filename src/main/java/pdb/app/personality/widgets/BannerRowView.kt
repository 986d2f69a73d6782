/*
 * Builds a horizontal card in a RelativeLayout. A cover sized from the screen width sits at the
 * start, a title sits at the top to its end, and a faded extra line lines up with the cover's
 * bottom edge. Callers fill the three views plus targetUrl and onClick. A tap routes targetUrl and
 * then runs onClick, and it does nothing when targetUrl is null.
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
 * A horizontal card view: a cover image with a title and an extra line beside it.
 */
class BannerRowView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
	val ivCover = ShapeableImageView(context)
	val tvTitle = PBDTextView(context)
	val tvExtra = PBDTextView(context)

	var targetUrl: String? = null
	var onClick: (() -> Unit)? = null

	init {
		ivCover.adjustViewBounds = true
		ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
		ivCover.foreground = ContextCompat.getDrawable(context, R.drawable.border_radius_8)
		ivCover.roundCorners(8)

		tvTitle.setTextColor(context.getColorCompat(R.color.gray_02))
		tvTitle.setFontWeight(500)
		tvTitle.textSize = 16f

		tvExtra.setTextColor(context.getColorCompat(R.color.gray_02).withAlpha(0.5f))
		tvExtra.textSize = 12f

		// The cover needs an id before the rules below can refer to it through END_OF and
		// ALIGN_BOTTOM.
		ivCover.id = View.generateViewId()
		// Same sizing as BannerGridView: a 1080 px wide screen gives imgW 470 and imgH 313.
		val imgW = (resources.displayMetrics.widthPixels * 163.5 / 375).toInt()
		val imgH = (imgW * 0.6666667f).toInt()
		addView(ivCover, LayoutParams(imgW, imgH))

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
			addRule(END_OF, ivCover.id)
			marginStart = 16.dp()
		})

		tvExtra.apply {
			val vPadding = 4.dp()
			setPadding(
				paddingLeft,
				vPadding,
				paddingRight,
				vPadding
			)
		}
		addView(tvExtra, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
			addRule(END_OF, ivCover.id)
			// Pins the extra line's bottom to the cover's bottom, so it stays there whatever the
			// title's height is.
			addRule(ALIGN_BOTTOM, ivCover.id)
			marginStart = 16.dp()
		})

		setOnClickListener {
			val url = targetUrl ?: return@setOnClickListener
			val uri = Uri.parse(url)
			Router.tryRoute(uri)
			onClick?.invoke()
		}
	}
}
