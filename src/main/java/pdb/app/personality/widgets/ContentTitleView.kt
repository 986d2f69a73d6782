/*
 * Shows a section title at the start and a "view all" action with a trailing arrow at the end,
 * both in a FrameLayout. The action stays hidden until setupViewAll is given a non-empty url. That
 * call sets the action's text, its visibility and the url that a tap hands to Router.tryRoute.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat

/**
 * A title row for a content section.
 * Provides a "view all" button.
 */
class ContentTitleView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {
	val tvTitle = PBDTextView(context)
	val tvAction = PBDTextView(context)

	private var actionUrl: String? = null

	init {
		tvTitle.textSize = 20f
		tvTitle.setFontWeight(600)
		tvTitle.setTextColor(context.getColorCompat(R.color.gray_02))

		tvAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_24, 0)
		tvAction.setTextColor(context.getColorCompat(R.color.pbdgreen_04))
		// Tints the arrow with the text colors set just above, so this must run after setTextColor
		// to match them.
		TextViewCompat.setCompoundDrawableTintList(tvAction, tvAction.textColors)
		tvAction.textSize = 14f
		tvAction.setFontWeight(600)
		tvAction.visibility = View.GONE

		val titleParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
		titleParams.marginStart = 4.dp()
		addView(tvTitle, titleParams)

		val actParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
		actParams.gravity = Gravity.END
		addView(tvAction, actParams)

		tvAction.setOnClickListener {
			// A null actionUrl makes the tap do nothing. An empty one cannot be tapped, since
			// setupViewAll then hides the button.
			val url = actionUrl ?: return@setOnClickListener
			val uri = Uri.parse(url)
			Router.tryRoute(uri)
		}
		tvAction.gravity = Gravity.CENTER_VERTICAL

		val vPadding = 8.dp()
		// Only the bottom padding changes; the other sides keep their current values.
		setPadding(
			paddingLeft,
			paddingTop,
			paddingRight,
			vPadding
		)
	}

	/**
	 * Change the "view all" button's visibility and the jumping link
	 *
	 * @param url the url to redirect, if null or empty, the button will not be shown
	 */
	fun setupViewAll(url: String?) {
		actionUrl = url
		tvAction.setText(pdb.app.wording.R.string.common_view_all)
		tvAction.isVisible = !url.isNullOrEmpty()
	}
}
