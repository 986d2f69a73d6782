/*
 * Shows one or two banner cards side by side. bind fills a BannerGridView for the first item and,
 * when a second item is given, a second BannerGridView pinned to the end edge. Both views are kept
 * between calls and reused, so bind can run many times on the same instance.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import unnamed.BannerItem
import com.bumptech.glide.Glide

class BannerColTwoView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
	private val firstView = BannerGridView(context)
	var colTwo: BannerGridView? = null

	var onClick: (() -> Unit)? = null

	fun bind(one: BannerItem, two: BannerItem?) {
		// Added only on the first bind; later calls reuse the attached view.
		if (firstView.parent == null) addView(firstView)
		firstView.tvTitle.text = one.title
		firstView.targetUrl = one.targetUrl
		Glide.with(this).load(one.imageUrl).into(firstView.ivCover)

		if (two == null) {
			colTwo?.visibility = GONE
			return
		}

		// The second column is created lazily, only when there is a second item
		val col = colTwo ?: BannerGridView(context).apply {
			colTwo = this
			val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
				it.gravity = Gravity.END
			}
			this@BannerColTwoView.addView(this, params)
		}
		col.visibility = VISIBLE

		col.onClick = { onClick?.invoke() }

		col.tvTitle.text = two.title
		col.targetUrl = two.targetUrl
		Glide.with(col).load(two.imageUrl).into(col.ivCover)
	}
}
