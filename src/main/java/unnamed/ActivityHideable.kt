package unnamed

import android.app.Activity

/**
 * A floating view that decides per activity whether it shows (floatwindow.FloatWindow asks it on
 * each resume and when the view is created).
 */
interface ActivityHideable {
    fun shouldHide(activity: Activity): Boolean
}
