package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import pdb.app.base.R
import unnamed.SystemBars
import unnamed.dp
import unnamed.getColorCompat

/**
 * The screen's top bar: a back button ([R.id.nav_back]) and start views on the left, a title
 * slot in the middle, actions and custom views on the right, and a divider along the bottom.
 * One click listener ([setClickListener]) receives the taps of the back button and of every
 * action, told apart by their ids. The bind* members tie the title slot and a scroll progress to
 * content scrolling under the bar.
 */
class AppTopBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : FrameLayout(context, attributeSet, style) {

    private val iconSize = resources.getDimensionPixelSize(R.dimen.toolbar_icon_size)
    private val startContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val endContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val titleContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }
    private val divider = View(context).apply {
        setBackgroundColor(context.getColorCompat(R.color.divider_color))
    }
    private var clickListener: OnClickListener? = null
    private val clickableViews = arrayListOf<View>()
    private var titleView: PBDTextView? = null
    private var titleCentered = true

    /** The back button. */
    val backButton: ImageButton = createIconButton(R.id.nav_back, R.drawable.ic_back_arrow, context.getColorCompat(R.color.gray_01))

    /** A small cover shown before the title (hidden until a caller shows it). */
    val peekCover: ImageView = ImageView(context).apply {
        id = R.id.ivPeekCover
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = View.GONE
    }

    init {
        minimumHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height)
        setBackgroundColor(context.getColorCompat(R.color.content_bg))
        startContainer.addView(backButton, LinearLayout.LayoutParams(iconSize, iconSize))
        titleContainer.addView(peekCover, LinearLayout.LayoutParams(24.dp(context), 24.dp(context)).apply {
            marginEnd = 8.dp(context)
        })
        addView(titleContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(startContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(endContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The title keeps clear of the start and end views; centred, it keeps clear of the wider.
        val start = startContainer.measuredWidth
        val end = endContainer.measuredWidth
        val available = if (titleCentered) {
            measuredWidth - 2 * maxOf(start, end)
        } else {
            measuredWidth - start - end
        }.coerceAtLeast(0)
        if (titleContainer.measuredWidth > available) {
            titleContainer.measure(
                MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(titleContainer.measuredHeight, MeasureSpec.EXACTLY),
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!titleCentered) {
            val x = startContainer.right
            titleContainer.layout(x, titleContainer.top, x + titleContainer.measuredWidth, titleContainer.bottom)
        }
    }

    /** [listener] receives the taps of the back button and of every action, now and later. */
    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
        clickableViews.forEach { it.setOnClickListener(listener) }
    }

    /**
     * Adds an icon action [id] with [icon] tinted [tint] at the end and returns it; for
     * [R.id.nav_back] it restyles and shows the back button instead.
     */
    fun addAction(@IdRes id: Int, @DrawableRes icon: Int, @ColorInt tint: Int): ImageButton {
        if (id == R.id.nav_back) {
            backButton.setImageResource(icon)
            backButton.imageTintList = ColorStateList.valueOf(tint)
            backButton.visibility = View.VISIBLE
            return backButton
        }
        val button = createIconButton(id, icon, tint)
        endContainer.addView(button, LinearLayout.LayoutParams(iconSize, iconSize))
        return button
    }

    /** Adds a text action [id] reading [text] at the end and returns it. */
    fun addTextButton(@IdRes id: Int, text: CharSequence): TextView {
        val button = PBDTextView(context).apply {
            this.id = id
            this.text = text
            textSize = 16f
            fontWeight = 600
            gravity = Gravity.CENTER
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                    intArrayOf(context.getColorCompat(R.color.gray_04), context.getColorCompat(R.color.pbdgreen_04)),
                )
            )
            updatePadding(left = 12.dp(context), right = 12.dp(context))
        }
        registerClick(button)
        endContainer.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, iconSize))
        return button
    }

    /**
     * Adds [view] at the end, after the actions; [params] adjusts its layout params (wrap
     * content by default).
     */
    fun addCustomView(view: View, params: (LinearLayout.LayoutParams.() -> Unit)? = null) {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params?.invoke(lp)
        endContainer.addView(view, lp)
    }

    /** Adds [view] at the start, after the back button, sized [width] x [height]. */
    fun addStartView(view: View, width: Int, height: Int) {
        startContainer.addView(view, LinearLayout.LayoutParams(width, height))
    }

    /** Removes every action and custom view at the end. */
    fun clearEndViews() {
        for (i in 0 until endContainer.childCount) {
            clickableViews.remove(endContainer.getChildAt(i))
        }
        endContainer.removeAllViews()
    }

    /** Leaves [px] pixels between the last end view and the bar's end. */
    fun setRightEndSpace(px: Int) {
        endContainer.updatePadding(right = px)
    }

    /** Shows or hides the bottom divider. */
    fun setDividerVisible(visible: Boolean) {
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sets the bar's title to [title] (in [color] when given), creating the title text view on
     * first use, and returns that view.
     */
    fun addTitleView(title: CharSequence?, @ColorInt color: Int? = null): PBDTextView {
        val view = titleView ?: PBDTextView(context).apply {
            textSize = 17f
            fontWeight = 600
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextColor(context.getColorCompat(R.color.gray_01))
        }.also {
            titleView = it
            titleContainer.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        view.text = title
        color?.let(view::setTextColor)
        return view
    }

    /** Sets the bar's title ([addTitleView]). */
    fun setTitle(title: CharSequence?) {
        addTitleView(title)
    }

    /**
     * Puts [view] in the title slot in place of the text title, centred in the bar when
     * [centered], else right after the start views.
     */
    fun setTitleView(view: View, centered: Boolean) {
        titleView?.let(titleContainer::removeView)
        titleView = null
        (view.parent as? ViewGroup)?.removeView(view)
        titleContainer.addView(view)
        titleCentered = centered
        titleContainer.updateLayoutParams<LayoutParams> {
            gravity = if (centered) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
        }
        requestLayout()
    }

    /** Adds the status bar height to [view]'s top padding, so its content clears the status bar. */
    fun addStatusBarPadding(view: View) {
        view.updatePadding(top = view.paddingTop + SystemBars.statusBarHeight())
    }

    /** Adds the status bar height to [view]'s top margin. */
    fun addStatusBarMargin(view: View) {
        view.updateLayoutParams<MarginLayoutParams> {
            topMargin += SystemBars.statusBarHeight()
        }
    }

    /**
     * Fades the title slot in as [content] scrolls up under the bar: hidden while [content]'s
     * bottom (less [offsetPx]) is below the bar's bottom, fully shown once it has gone under.
     */
    fun bindPeekContent(content: View, offsetPx: Int) {
        titleContainer.alpha = 0f
        observePosition(content) {
            val barBottom = screenY(this) + height
            val contentBottom = screenY(content) + content.height - offsetPx
            val distance = (content.height - offsetPx).coerceAtLeast(1)
            titleContainer.alpha = ((barBottom - contentBottom + distance).toFloat() / distance - 1f)
                .coerceIn(0f, 1f)
        }
    }

    /**
     * Shows [textView]'s text as the bar's title once [textView] has scrolled [offsetDp] dp
     * under the bar.
     */
    fun bindTitle(textView: TextView, offsetDp: Int) {
        addTitleView(textView.text)
        bindPeekContent(textView, offsetDp.dp(context))
        textView.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                titleView?.text = s
            }
        })
    }

    /**
     * Calls [onProgress] with how far [scroller] has scrolled, from 0 (top) to 1 (scrolled by
     * the bar's height or more), until [lifecycle] is destroyed.
     */
    fun bindScrollView(scroller: View, lifecycle: Lifecycle, onProgress: (Float) -> Unit) {
        var last = -1f
        val listener = ViewTreeObserver.OnScrollChangedListener {
            val range = maxOf(height, 1)
            val progress = (scroller.scrollY.toFloat() / range).coerceIn(0f, 1f)
            if (progress != last) {
                last = progress
                onProgress(progress)
            }
        }
        scroller.viewTreeObserver.addOnScrollChangedListener(listener)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (scroller.viewTreeObserver.isAlive) {
                    scroller.viewTreeObserver.removeOnScrollChangedListener(listener)
                }
            }
        })
    }

    private fun observePosition(target: View, update: () -> Unit) {
        val listener = ViewTreeObserver.OnPreDrawListener {
            update()
            true
        }
        target.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnPreDrawListener(listener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(listener)
            }
        })
        if (target.isAttachedToWindow) target.viewTreeObserver.addOnPreDrawListener(listener)
    }

    private fun screenY(view: View): Int {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location[1]
    }

    private fun createIconButton(@IdRes id: Int, @DrawableRes icon: Int, @ColorInt tint: Int): ImageButton =
        ImageButton(context).apply {
            this.id = id
            setImageResource(icon)
            imageTintList = ColorStateList.valueOf(tint)
            scaleType = ImageView.ScaleType.CENTER
            background = null
            registerClick(this)
        }

    private fun registerClick(view: View) {
        clickableViews += view
        view.setOnClickListener(clickListener)
    }
}
