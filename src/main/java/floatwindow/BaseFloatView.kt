/*
 * A draggable overlay view that moves with the finger, kept vertically within the parent's padded
 * bounds, and on release slides horizontally to the left or right edge. On down,
 * dispatchTouchEvent records the view position and the raw pointer position. On move, it shifts
 * the view by the raw pointer delta. On up, it picks a target x from horizontalAlign, the fling
 * direction or the screen half the view is in, animates there and reports the side through
 * onSnapped. The view is its own LifecycleOwner, and each attachment gets a fresh coroutine scope
 * that is cancelled on detach.
 */
package floatwindow

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlin.math.abs
import unnamed.SystemBars as BarInsets
import kotlinx.coroutines.CoroutineScope
import unnamed.DimenUtils
import kotlinx.coroutines.cancel
import unnamed.getScreenHeight
import unnamed.getScreenWidth

abstract class BaseFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Null until the first attach, replaced with a new FloatViewScope on every attach, and
     * cancelled on detach, so it must not be reused after detach.
     */
    var coroutineScope: CoroutineScope? = null
        private set

    // 0: 按甩动方向或所在半屏吸边，1: 吸右边，其他: 吸左边
    var horizontalAlign: Int = 0
    /**
     * startX/startY hold the view position at ACTION_DOWN and touchDownX/touchDownY the raw
     * pointer position, so a move keeps the view's offset from the finger constant.
     */
    private var startX = 0
    private var startY = 0
    private var touchDownX = 0
    private var touchDownY = 0
    /**
     * Recomputed on every move from the total distance since down, and it decides whether events
     * are consumed instead of reaching children.
     */
    private var hasMoved = false
    /**
     * Gap from the screen edge used for both snap targets; it starts at 0, so the left target is x
     * = 0.
     */
    private var edgeMargin = 0
    private var slideAnimator: Animator? = null
    /**
     * While this animator is running, dispatchTouchEvent rejects every event.
     */
    private var runningAnimator: Animator? = null
    private var velocityTracker: VelocityTracker? = null
    private val lifecycleRegistry = LifecycleRegistry(this)
    var enableHorizontalMove = true

    /**
     * Largest y that keeps the view above the parent's bottom padding, e.g. parent height 2000,
     * paddingBottom 100 and view height 200 give 1700; without a parent the screen height is used.
     */
    private val bottomLimitY: Int
        get() {
            val parentView = parent as? View
            return if (parentView != null) {
                parentView.height - parentView.paddingBottom - height
            } else {
                getScreenHeight() - height
            }
        }

    private val topLimitY: Int
        get() {
            val parentView = parent as? View
            return if (parentView != null) parentView.paddingTop else 0
        }

    private val touchSlop = DimenUtils.dp(16)

    /**
     * The lifecycle reaches CREATED before attach, and the view starts at a third of the screen
     * height, e.g. 2400 gives y = 800.
     */
    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        y = getScreenHeight() / 3f
    }

    /**
     * Called on every release with true when the target is the left edge; it runs before any slide
     * animation finishes.
     */
    open fun onSnapped(isLeft: Boolean) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        if (!isAttachedToWindow) {
            return super.dispatchTouchEvent(ev)
        }
        // Returning false here also rejects ACTION_DOWN, so no new drag can begin until the snap
        // animation ends.
        if (runningAnimator?.isRunning == true) return false

        val rawX = ev.rawX.toInt()
        val rawY = ev.rawY.toInt()
        velocityTracker?.addMovement(ev)
        val screenWidth = getScreenWidth()
        getScreenHeight()
        BarInsets.navigationBarHeight()

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = x.toInt()
                startY = y.toInt()
                touchDownX = rawX
                touchDownY = rawY
                hasMoved = false
                // Recycles a tracker left over from a gesture that ended without ACTION_UP before
                // a new one is obtained.
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - touchDownX
                val dy = rawY - touchDownY
                var newX = startX + dx
                var newY = startY + dy
                hasMoved = (abs(rawX - touchDownX) >= touchSlop) || (abs(rawY - touchDownY) >= touchSlop)
                // When horizontal movement is disabled, only y follows the finger; the release
                // still snaps x.
                if (enableHorizontalMove) {
                    x = newX.toFloat()
                }
                // Clamps y between the padded top and bottom limits, e.g. with topLimitY 80 a newY
                // of 50 becomes 80.
                y = when {
                    newY < topLimitY -> topLimitY.toFloat()
                    newY > bottomLimitY -> bottomLimitY.toFloat()
                    else -> newY.toFloat()
                }
                // Units of 1 give pixels per millisecond, so the 10f threshold on release means 10
                // px/ms; the velocity read there is the one computed at the last move.
                velocityTracker?.computeCurrentVelocity(1, 100000f)
            }

            MotionEvent.ACTION_UP -> {
                val viewCenterX = x + width / 2
                val lp = layoutParams
                val lpLeftMargin = if (lp is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(lp) else 0
                // Horizontal center of the view plus its start margin, compared against the screen
                // center when no fling decides the side.
                val actualLeft = viewCenterX + lpLeftMargin
                val screenCenter = screenWidth / 2f
                val tracker = velocityTracker
                val dx = abs(ev.rawX - touchDownX)
                val dy = abs(ev.rawY - touchDownY)
                val maxX = screenWidth - width - edgeMargin
                val targetX = when (horizontalAlign) {
                    1 -> maxX
                    0 -> {
                        // A fling counts only when horizontal travel exceeds vertical travel and
                        // the speed is above 10 px/ms; its direction then chooses the edge.
                        // Otherwise, e.g. screen 1080 and width 200 give maxX 880, and a center at
                        // 600 lies past 540 and snaps right.
                        if (tracker != null && dx > dy && abs(tracker.xVelocity) > 10f) {
                            if ((ev.rawX - touchDownX) > 0) maxX else edgeMargin
                        } else {
                            if (actualLeft < screenCenter) edgeMargin else maxX
                        }
                    }

                    else -> edgeMargin
                }
                val floatTargetX = targetX.toFloat()
                velocityTracker?.recycle()
                velocityTracker = null
                // Targets closer than 10dp are set directly without an animation, so
                // runningAnimator does not block touches then.
                if (abs(x - floatTargetX) < DimenUtils.dp(10)) {
                    x = floatTargetX
                } else {
                    val animator = ValueAnimator.ofFloat(x, floatTargetX)
                    animator.duration = 150
                    animator.addUpdateListener { updateXFromAnimator(it) }
                    animator.start()
                    slideAnimator = animator
                    runningAnimator = animator
                }
                onSnapped(targetX == edgeMargin)

                // 如果移动过，拦截事件，不向下分发
                return if (hasMoved) true else super.dispatchTouchEvent(ev)
            }
        }

        return if (hasMoved) true else super.dispatchTouchEvent(ev)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Any previous scope is cancelled before a new one is made, so only one scope is live per
     * attachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        coroutineScope?.cancel()
        coroutineScope = FloatViewScope()
    }


    private fun updateXFromAnimator(animator: ValueAnimator) {
        x = animator.animatedValue as Float
    }


    /**
     * Only ON_STOP is sent, so a later attach can move the lifecycle back to STARTED.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        coroutineScope?.cancel()
    }
}
