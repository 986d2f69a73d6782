/*
 * Lays out a card in a FrameLayout, with a square icon at the top start and a bold title below it.
 * A tap routes targetUrl when it is set. Unlike the other banner views, it has no onClick
 * callback.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat
import unnamed.roundCorners

class BannerImageRowView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
	val ivCover = ShapeableImageView(context)
	val tvTitle = PBDTextView(context)

	var targetUrl: String? = null

	init {
		ivCover.adjustViewBounds = true
		ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
		ivCover.roundCorners(8)

		tvTitle.setTextColor(context.getColorCompat(R.color.gray_02))
		tvTitle.setFontWeight(600)
		tvTitle.textSize = 16f

		ivCover.id = View.generateViewId()
		addView(ivCover, LayoutParams(64.dp(), 64.dp()).apply {
			marginStart = 16.dp()
			// Reads the marginStart set just above, so the cover sits 16.dp() from both the start
			// and top edges.
			topMargin = marginStart
		})

		tvTitle.apply {
			setPadding(
				16.dp(),
				8.dp(),
				paddingRight,
				16.dp()
			)
		}
		addView(tvTitle, LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
			// This equals the 16.dp() top margin plus the 64.dp() cover height, so the title
			// starts right under the cover. Its 16.dp() start padding lines the text up with the
			// cover.
			topMargin = 80.dp()
		})

		setOnClickListener {
			val url = targetUrl ?: return@setOnClickListener
			val uri = Uri.parse(url)
			Router.tryRoute(uri)
		}
	}
}
