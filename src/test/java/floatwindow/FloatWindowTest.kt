/*
 * Drives one float view through Robolectric. FloatWindow creates a Bubble under the key "bubble",
 * and the test expects it attached beneath the first activity's decor view. Synthetic touch events
 * then drag it, and running the looper lets the release slide it to an edge. After a second
 * activity is set up, the same Bubble is expected beneath that activity's decor view, and removing
 * it by key detaches it.
 */
package floatwindow

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's example: a float view over an activity, dragged and snapped, following the next activity. */
@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    /**
     * Test float view. Its single 50×50 child gives it a size, and onSnapped records which edge
     * the release settled on; the field stays null until a snap happens.
     */
    class Bubble(context: Context) : BaseFloatView(context) {
        var snappedLeft: Boolean? = null
        init { addView(View(context), LayoutParams(50, 50)) }
        override fun onSnapped(isLeft: Boolean) { snappedLeft = isLeft }
    }

    /**
     * Sends one event at (x, y) with down time and event time both set to now and no meta state.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun dragSnapsToAnEdgeAndFollowsTheResumedActivity() {
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bubble = FloatWindow.instance.getOrCreateView("bubble") { Bubble(it) } as Bubble
        // Idling runs whatever the creation posted to the main looper before the parent chain is
        // checked: bubble, then its container, then the decor view.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(first.window.decorView, (bubble.parent as View).parent)

        val width = first.resources.displayMetrics.widthPixels
        // Dragged from the right edge to left of the middle: released, it slides to the left edge.
        touch(bubble, MotionEvent.ACTION_DOWN, width - 10f, 300f)
        touch(bubble, MotionEvent.ACTION_MOVE, width / 2f - 120f, 340f)
        touch(bubble, MotionEvent.ACTION_UP, width / 2f - 120f, 340f)
        // 300 ms of looper time lets the snap finish before snappedLeft and x are read. The
        // release point, width / 2 − 120, lies left of the middle, so the left edge (x = 0) is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
        assertEquals(true, bubble.snappedLeft)
        assertEquals(0f, bubble.x)

        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Setting up the second activity resumes it; once the looper runs, the same bubble
        // instance is expected to have moved under that activity's decor view.
        assertSame(second.window.decorView, (bubble.parent as View).parent)

        FloatWindow.instance.removeViewByType("bubble")
        assertEquals(null, bubble.parent)
    }
}
