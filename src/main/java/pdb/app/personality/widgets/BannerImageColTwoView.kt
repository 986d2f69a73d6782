/*
 * Shows one or two footer cards side by side, each a BannerImageRowView sized from the screen
 * width. The main card is styled once in init and attached on the first bind. The second card is
 * created, styled the same way and pinned to the end edge only when a footer item is first given;
 * later binds just hide or show it. bindCover chooses between a remote image and a local icon for
 * each card.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import pdb.app.base.R
import pdb.app.repo.typology.BannerFooter
import com.bumptech.glide.Glide
import unnamed.roundCorners

class BannerImageColTwoView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
	private val mainView = BannerImageRowView(context)
	private var footerView: BannerImageRowView? = null

	init {
		mainView.roundCorners(8)
		mainView.setBackgroundResource(R.color.bg_02)
		mainView.foreground = ContextCompat.getDrawable(context, R.drawable.border_radius_8)
	}

	fun bind(one: BannerFooter, footer: BannerFooter?) {
		// Both cards get this width. For example, a 1080 px screen gives 1080 * 163.5 / 375 =
		// 470.88, truncated to 470.
		val width = (resources.displayMetrics.widthPixels * 163.5 / 375).toInt()
		if (mainView.parent == null) addView(mainView, LayoutParams(width, WRAP_CONTENT))

		mainView.tvTitle.text = one.title
		mainView.targetUrl = one.targetLink
		bindCover(mainView.ivCover, one)

		if (footer == null) {
			footerView?.visibility = GONE
			return
		}

		val way = footerView ?: BannerImageRowView(context).apply {
			roundCorners(8)
			setBackgroundResource(R.color.bg_02)
			foreground = ContextCompat.getDrawable(context, R.drawable.border_radius_8)
			footerView = this
			val params = LayoutParams(width, WRAP_CONTENT)
			params.gravity = Gravity.END
			this@BannerImageColTwoView.addView(this, params)
		}
		way.visibility = VISIBLE

		way.tvTitle.text = footer.title
		way.targetUrl = footer.targetLink
		bindCover(way.ivCover, footer)
	}

	fun bindCover(view: ImageView, footer: BannerFooter) {
		footer.image?.picURL?.let {
			Glide.with(this).load(it).into(view)
		} ?: let {
			// No image url: fall back to a local icon depending on the footer type
			Glide.with(this).clear(view)
			if (footer.type == "browserVersion") {
				view.setImageResource(pdb.app.personality.R.drawable.ic_switch_to_browser)
			} else {
				view.setImageResource(pdb.app.personality.R.drawable.ic_footer_community_guideline)
			}
		}
	}
}
