package unnamed

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import pdb.app.base.R
import pdb.app.base.ui.BaseActivity

/** Applies the current (day or night) theme's page colour to a screen's content. */
class ThemeManager private constructor() {

    fun bindActivity(activity: Activity, content: View) {
        content.setBackgroundColor(activity.getColorCompat(R.color.content_bg))
    }

    companion object {
        private val instance = ThemeManager()

        @JvmStatic
        fun getInstance(): ThemeManager = instance
    }
}

/** Shows [fragment] as the activity's screen (in its fragment container). */
fun BaseActivity.setFragment(fragment: Fragment, tag: String?) {
    supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment, tag).commit()
}
