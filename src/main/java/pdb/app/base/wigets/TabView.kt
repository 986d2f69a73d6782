package pdb.app.base.wigets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat

/**
 * A segmented control of text tabs: the selected tab sits on a rounded indicator that slides
 * between tabs. A tap selects the tab and tells the [setOnTabSelectedListener] listener its index
 * and title.
 */
class TabView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    @ColorInt
    private var unselectedTextColor = context.getColorCompat(R.color.gray_03)
    @ColorInt
    private var selectedTextColor = context.getColorCompat(R.color.gray_01)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorCompat(R.color.content_bg)
    }
    private val inset = 2.dp(context).toFloat()
    private var titles: List<String> = emptyList()
    private var listener: ((Int, String) -> Unit)? = null
    /** The indicator's position in tab widths, animated between tabs. */
    private var indicatorPosition = 0f
    private var animator: ValueAnimator? = null

    /** The selected tab's index, -1 when none is. */
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setWillNotDraw(false)
        setPadding(inset.toInt(), inset.toInt(), inset.toInt(), inset.toInt())
    }

    /** The tab text colours and the indicator's fill. */
    fun setColors(@ColorInt unselectedTextColor: Int, @ColorInt selectedTextColor: Int, @ColorInt indicatorColor: Int) {
        this.unselectedTextColor = unselectedTextColor
        this.selectedTextColor = selectedTextColor
        indicatorPaint.color = indicatorColor
        applyTextColors()
        invalidate()
    }

    /** Replaces the tabs with [titles], none selected. */
    fun setTabs(titles: List<String>) {
        this.titles = titles.toList()
        selectedIndex = -1
        removeAllViews()
        this.titles.forEachIndexed { index, title ->
            addView(PBDTextView(context).apply {
                text = title
                textSize = 13f
                fontWeight = 500
                gravity = Gravity.CENTER
                setPadding(12.dp(context), 6.dp(context), 12.dp(context), 6.dp(context))
                setOnClickListener {
                    if (index != selectedIndex) {
                        selectTab(index)
                        listener?.invoke(index, title)
                    }
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        applyTextColors()
    }

    /** Selects the tab at [index] without telling the listener. */
    fun selectTab(index: Int) {
        if (index !in titles.indices) return
        val animate = selectedIndex >= 0 && isLaidOut
        selectedIndex = index
        animator?.cancel()
        if (animate) {
            animator = ValueAnimator.ofFloat(indicatorPosition, index.toFloat()).apply {
                duration = 200L
                addUpdateListener {
                    indicatorPosition = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            indicatorPosition = index.toFloat()
            invalidate()
        }
        applyTextColors()
    }

    /** Selects the tab titled [title] without telling the listener. */
    fun selectTab(title: String) = selectTab(titles.indexOf(title))

    /** [listener] gets the index and title of each tab the user selects. */
    fun setOnTabSelectedListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (selectedIndex < 0 || childCount == 0) return
        val tabWidth = (width - paddingLeft - paddingRight).toFloat() / childCount
        val left = paddingLeft + tabWidth * indicatorPosition
        val radius = (height - paddingTop - paddingBottom) / 2f
        canvas.drawRoundRect(left, paddingTop.toFloat(), left + tabWidth, (height - paddingBottom).toFloat(), radius, radius, indicatorPaint)
    }

    private fun applyTextColors() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? PBDTextView)?.setTextColor(if (i == selectedIndex) selectedTextColor else unselectedTextColor)
        }
    }
}
