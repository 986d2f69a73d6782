/*
 * A link span that gives its URL to an optional interceptor; otherwise it tries Router.tryRoute
 * and only falls back to URLSpan's default click when routing fails.
 */
package pdb.app.base.wigets

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import pdb.app.base.router.Router
import unnamed.LinkSpanStyle

class RouterURLSpan(
    url: String,
    private val onInterceptorClick: ((String) -> Unit)? = null,
    private val isUnderlineText: Boolean = true,
) : URLSpan(url), LinkSpanStyle {
    override fun setPressed(pressed: Boolean) {
    }

    override fun onClick(widget: View) {
        // A set interceptor returns Unit, which is never null, so the right side of ?: runs only
        // when no interceptor is set.
        onInterceptorClick?.invoke(url) ?: if (!Router.tryRoute(url)) {
            super.onClick(widget)
        } else Unit
    }

    override fun onLongClick(widget: View) {
    }

    /**
     * Without a super call the link color is not applied, so the text keeps its own color.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = isUnderlineText
    }
}
