/*
 * Builds a fixed-size card in a FrameLayout, with a cover sized from the screen width and the
 * title laid under it. Callers fill ivCover, tvTitle and targetUrl. A tap routes targetUrl and
 * then runs onClick.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat
import unnamed.roundCorners

/**
 * A vertical card view: a cover image above a single-line title.
 */
class BannerGridView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
	val ivCover = ShapeableImageView(context)
	val tvTitle = PBDTextView(context)

	var targetUrl: String? = null
	var onClick: (() -> Unit)? = null

	init {
		ivCover.adjustViewBounds = true
		ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
		ivCover.foreground = ContextCompat.getDrawable(context, R.drawable.border_radius_8)
		ivCover.roundCorners(8)

		tvTitle.setTextColor(context.getColorCompat(R.color.gray_02))
		tvTitle.textSize = 16f

		ivCover.id = View.generateViewId()
		// Pixel size follows the screen width. For example, a 1080 px wide screen gives 1080 *
		// 163.5 / 375 = 470.88, truncated to 470, and imgH = 470 * 0.6666667 = 313.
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
			maxLines = 1
			ellipsize = TextUtils.TruncateAt.END
		}
		val titleParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
		// FrameLayout stacks children from the top, so this margin, equal to the cover height, is
		// what puts the title below the cover.
		titleParams.topMargin = imgH
		addView(tvTitle, titleParams)

		setOnClickListener {
			// With no targetUrl the tap does nothing, and onClick is not called either.
			val url = targetUrl ?: return@setOnClickListener
			val uri = Uri.parse(url)
			Router.tryRoute(uri)
			onClick?.invoke()
		}
	}
}
