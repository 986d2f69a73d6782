/*
 * A ViewGroup that places its visible children left to right, with itemSpacing between items and
 * lineSpacing between rows. It starts a new row when the next child would cross the right padding.
 * onMeasure and onLayout apply the same wrapping rule, so they must change together. setLabels
 * builds chips styled by styleLabel; each style setter stores its value and restyles the existing
 * chips. setDisableClick makes the view swallow all touches.
 */
package pdb.app.base.wigets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import pdb.app.base.R
import unnamed.ViewUtils
import unnamed.dp
import unnamed.getColorCompat

/**
 * Lays its children out in rows, wrapping to a new row when one is full. [setLabels] fills it
 * with text chips styled by the set* members; [setItems] with views of the caller's making.
 */
open class FlowLabelsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : ViewGroup(context, attributeSet, style) {

    private var labelTextSize = 12f
    private var padHorizontal = 8.dp(context)
    private var padVertical = 4.dp(context)
    @ColorInt
    private var activeColor = context.getColorCompat(R.color.gray_02)
    @ColorInt
    private var bgColor = context.getColorCompat(R.color.bg_02)
    private var borderSize = 0
    private var lineSpacing = 6.dp(context)
    private var itemSpacing = 6.dp(context)
    private var disableClick = false

    fun setTextSize(sp: Float) {
        labelTextSize = sp
        restyleLabels()
    }

    /** The chips' horizontal padding, in pixels. */
    fun setPadHorizontal(px: Int) {
        padHorizontal = px
        restyleLabels()
    }

    /** The chips' vertical padding, in pixels. */
    fun setPadVertical(px: Int) {
        padVertical = px
        restyleLabels()
    }

    /** The chips' text (and border) colour. */
    fun setActiveColor(@ColorInt color: Int) {
        activeColor = color
        restyleLabels()
    }

    /** The chips' fill colour. */
    fun setBgColor(@ColorInt color: Int) {
        bgColor = color
        restyleLabels()
    }

    /** The chips' border width in pixels; 0 draws none. */
    fun setBorderSize(px: Int) {
        borderSize = px
        restyleLabels()
    }

    /** The space between rows (and between items in a row), in pixels. */
    fun setLineSpacing(px: Int) {
        lineSpacing = px
        itemSpacing = px
        // Spacing changes only positions, so a relayout is enough and the chips keep their style.
        requestLayout()
    }

    /** When on, the children get no touches: a tap is this view's own click. */
    fun setDisableClick(disable: Boolean) {
        disableClick = disable
    }

    /** Shows one chip per label. */
    fun setLabels(labels: List<CharSequence>) {
        // New chips are styled as they are made; later style changes reach them through
        // restyleLabels.
        ViewUtils.bindList(this, labels, { PBDTextView(context).also(::styleLabel) }, { view, label ->
            (view as PBDTextView).text = label
        })
    }

    /**
     * Shows one view per item: views come from [create] and [bind] shows an item on one.
     */
    fun <T, V : View> setItems(items: List<T>, create: (Context) -> V, bind: (V, T) -> Unit) {
        // The cast assumes the child handed back was made by create.
        ViewUtils.bindList(this, items, { create(context) }, { view, item ->
            @Suppress("UNCHECKED_CAST")
            bind(view as V, item)
        })
    }

    /**
     * Returning true takes each gesture from its down event onward, so children never see touches.
     * This view's own touch handling, such as a click listener, gets them instead.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = disableClick

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        if (p is MarginLayoutParams) MarginLayoutParams(p) else MarginLayoutParams(p)

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams; failing this check
     * makes addView convert other params first.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With no width limit nothing ever wraps and all children sit on one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var rowHeight = 0
        var totalHeight = 0
        var widest = 0
        var rows = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, paddingLeft + paddingRight, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 test keeps the first item of a row on that row even when it alone is wider
            // than maxWidth, so wrapping never makes an empty row.
            if (x > 0 && x + w > maxWidth) {
                totalHeight += rowHeight + lineSpacing
                x = 0
                rowHeight = 0
            }
            if (x == 0) rows++
            x += w
            // widest is taken before the trailing spacing is added, so the last item's gap is not
            // counted. Example with maxWidth 100, spacing 6 and three 40px items: x goes 0→40
            // (widest 40)→46, then to 86 (widest 86)→92. The third item wraps because 92+40 > 100,
            // giving two rows and a width of 86.
            widest = maxOf(widest, x)
            x += itemSpacing
            rowHeight = maxOf(rowHeight, h)
        }
        // The last row's height is added only here; with no visible children the height is just
        // the padding.
        if (rows > 0) totalHeight += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The right limit comes from the width the parent actually gave.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // This is the same wrap rule as onMeasure, with paddingLeft standing in for 0.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += rowHeight + lineSpacing
                rowHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w + itemSpacing
            rowHeight = maxOf(rowHeight, h)
        }
    }

    /**
     * Restyles every PBDTextView child, including any made by setItems' create. It then relayouts,
     * because padding and text size change the chips' sizes.
     */
    private fun restyleLabels() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? PBDTextView)?.let(::styleLabel)
        }
        requestLayout()
    }

    private fun styleLabel(label: PBDTextView) {
        label.textSize = labelTextSize
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        label.setTextColor(activeColor)
        label.setPadding(padHorizontal, padVertical, padHorizontal, padVertical)
        // Each chip gets a new drawable, so chips never share one background's state. When
        // borderSize > 0 the border uses the text colour.
        label.background = GradientDrawable().apply {
            cornerRadius = 4.dp(context).toFloat()
            setColor(bgColor)
            if (borderSize > 0) setStroke(borderSize, activeColor)
        }
    }
}
