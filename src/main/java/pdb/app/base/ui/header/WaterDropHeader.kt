package pdb.app.base.ui.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import pdb.app.base.R
import unnamed.LoadingDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat

/**
 * The app's pull-to-refresh header for SmartRefreshLayout: while the list is pulled a water drop
 * grows and stretches downwards with the pull, and while refreshing a spinner turns in its place.
 */
class WaterDropHeader @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), RefreshHeader {

  private val dropPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = context.getColorCompat(R.color.pbdgreen_04)
  }
  private val dropPath = Path()
  private val spinner = LoadingDrawable(dp(24, context), context.getColorCompat(R.color.pbdgreen_04)).also {
    it.callback = this
  }
  private val maxRadius = dpF(12, context)
  private val topPadding = dpF(12, context)

  /** How far the header is pulled out, in pixels. */
  private var pulled = 0
  private var refreshing = false

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    setMeasuredDimension(
      getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
      resolveSize(dp(60, context), heightMeasureSpec),
    )
  }

  override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean = who === spinner || super.verifyDrawable(who)

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val cx = width / 2f
    if (refreshing) {
      val half = spinner.intrinsicWidth / 2
      val cy = (pulled.coerceAtMost(height) / 2f).toInt().coerceAtLeast(half)
      spinner.setBounds(cx.toInt() - half, cy - half, cx.toInt() + half, cy + half)
      spinner.draw(canvas)
      return
    }
    if (pulled <= 0) return
    // The head grows to full size over the first part of the pull, then the tail stretches with
    // the rest of it and narrows as it gets longer.
    val visible = pulled.coerceAtMost(height).toFloat()
    val headRadius = (visible / 3f).coerceAtMost(maxRadius)
    val headY = topPadding + headRadius
    val stretch = (visible - headY - headRadius).coerceAtLeast(0f)
    val tailRadius = headRadius * (1f - 0.6f * (stretch / (height - headY)).coerceIn(0f, 1f))
    val tailY = headY + stretch
    dropPath.reset()
    dropPath.addCircle(cx, headY, headRadius, Path.Direction.CW)
    if (stretch > 0f) {
      dropPath.moveTo(cx - headRadius, headY)
      dropPath.quadTo(cx - tailRadius, (headY + tailY) / 2f, cx - tailRadius, tailY)
      dropPath.lineTo(cx + tailRadius, tailY)
      dropPath.quadTo(cx + tailRadius, (headY + tailY) / 2f, cx + headRadius, headY)
      dropPath.close()
      dropPath.addCircle(cx, tailY, tailRadius, Path.Direction.CW)
    }
    canvas.drawPath(dropPath, dropPaint)
  }

  /**
   * Colours the drop and the spinner; the first colour given is used.
   */
  fun setColor(@ColorInt color: Int) {
    dropPaint.color = color
    invalidate()
  }

  override fun getView(): View = this

  override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

  override fun setPrimaryColors(vararg colors: Int) {
    colors.firstOrNull()?.let { setColor(it) }
  }

  override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    /* the header only draws; the layout drives it */
  }

  override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    pulled = offset
    invalidate()
  }

  override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    /* onStartAnimator starts the spinner */
  }

  override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    refreshing = true
    spinner.setLoading(true)
    invalidate()
  }

  override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
    refreshing = false
    spinner.setLoading(false)
    invalidate()
    // Milliseconds the header stays before the layout closes it.
    return 200
  }

  override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    /* the drop stays centred */
  }

  override fun isSupportHorizontalDrag(): Boolean = false

  override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

  override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
      refreshing = false
      spinner.setLoading(false)
      invalidate()
    }
  }
}
