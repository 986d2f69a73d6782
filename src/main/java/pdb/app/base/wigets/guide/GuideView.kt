package pdb.app.base.wigets.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import pdb.app.base.R
import unnamed.dpF
import unnamed.getColorCompat
import unnamed.removeFromParent

/**
 * A full-screen coach mark: it dims the screen except around each [Item]'s target view and
 * shows the item's guide view, placed by the item's [Item.layoutParams]. A tap anywhere runs the
 * click given to [attachTo] and removes the guide.
 */
class GuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : FrameLayout(context, attributeSet, style) {

    /**
     * One highlighted [targetView] with its [guide] view; [layoutParams] places the guide by
     * editing its layout params (given with the target).
     */
    class Item(
        val id: String,
        val guide: View,
        val targetView: View,
        val layoutParams: (LayoutParams, View) -> Unit,
    )

    private val dimColor = context.getColorCompat(R.color.backtrans_20)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val holeRadius = 8.dpF(context)
    private val holePadding = 4.dpF(context)
    private var items: List<Item> = emptyList()
    private val hole = RectF()
    private val location = IntArray(2)
    private val ownLocation = IntArray(2)

    init {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        isClickable = true
    }

    /**
     * Covers [root] with this guide; a tap runs [onClick] and hides the guide. Returns this view.
     */
    fun attachTo(root: ViewGroup, onClick: () -> Unit): GuideView {
        removeFromParent()
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bringToFront()
        setOnClickListener {
            onClick()
            hide()
        }
        return this
    }

    /** Shows [items]: their guide views, placed by each item, and holes around their targets. */
    fun setItems(items: List<Item>) {
        this.items.forEach { removeView(it.guide) }
        this.items = items.toList()
        this.items.forEach { item ->
            item.guide.removeFromParent()
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            item.layoutParams(lp, item.targetView)
            addView(item.guide, lp)
        }
        invalidate()
    }

    /** Removes the guide from the screen. */
    fun hide() {
        removeFromParent()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawColor(dimColor)
        getLocationInWindow(ownLocation)
        items.forEach { item ->
            val target = item.targetView
            if (!target.isAttachedToWindow) return@forEach
            target.getLocationInWindow(location)
            val left = (location[0] - ownLocation[0]).toFloat()
            val top = (location[1] - ownLocation[1]).toFloat()
            hole.set(left - holePadding, top - holePadding, left + target.width + holePadding, top + target.height + holePadding)
            canvas.drawRoundRect(hole, holeRadius, holeRadius, holePaint)
        }
        super.dispatchDraw(canvas)
    }
}
