package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import pdb.app.base.R
import pdb.app.base.common.NestedContentBarScrollBehavior
import pdb.app.base.router.Router
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.WaterDropView
import pdb.app.common.UserContext

/** The labels (category, group) of a profile list page. */
typealias LabelVotes = SubcategoryItem

/** Whether names show in the user's language (the same switch as [isLocalI18nEnabled]). */
object TranslationSettings {
    fun isEnabled(): Boolean = isLocalI18nEnabled()

    fun setEnabled(enabled: Boolean) = setLocalI18nEnabled(enabled)
}

object ColorHelper {
    fun toColorStateList(@ColorInt color: Int): ColorStateList = ColorStateList.valueOf(color)
}

object CoreUtils {
    /** [flow] with its failures reported instead of thrown. */
    fun <T> guardFlow(flow: Flow<T>): Flow<T> = flow.catchErrors()

    fun <T> isSameList(a: List<T>, b: List<T>, same: (T, T) -> Boolean): Boolean =
        a.size == b.size && a.indices.all { same(a[it], b[it]) }
}

object ScrollBehaviors {
    fun from(view: View): NestedContentBarScrollBehavior? = view.findScrollBehavior()
}

/** Runs [action] for a signed-in user; otherwise opens the sign-in. */
object ActionGuard {
    fun guard(context: Context, action: () -> Unit) {
        if (UserContext.isLoggedIn()) action() else Router.toLogin()
    }
}

object ViewPaddingUtils {
    /** Pads [view]'s top by the status bar's height. */
    fun padStatusBar(view: View) {
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(top = top + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }
    }
}

/** Tints the top bar's back button with [color] and lets [configure] add the rest. */
object TopBarStyler {
    fun setup(bar: AppTopBar, fragment: Fragment, user: UserContext, @ColorRes color: Int, configure: AppTopBar.() -> Unit) {
        bar.findViewById<ImageView>(R.id.nav_back)?.imageTintList =
            ColorStateList.valueOf(fragment.getColorCompat(color))
        bar.configure()
    }
}

/**
 * Pull to refresh over a page's header: dragging the first of [views] down by more than 80dp
 * shows [drop] for [duration] ms and calls [refreshCallback].
 */
class DropRefreshController(
    private val drop: WaterDropView,
    private val views: List<View>,
    private val behavior: NestedContentBarScrollBehavior,
    private val duration: Long,
    private val refreshCallback: () -> Unit,
) {
    private var downY = -1f

    init {
        drop.visibility = View.INVISIBLE
        views.firstOrNull()?.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> downY = e.rawY
                MotionEvent.ACTION_UP -> {
                    if (downY >= 0 && e.rawY - downY > dp(80, v.context) && behavior.getScrollProgress() <= 0f) refresh()
                    downY = -1f
                }
            }
            false
        }
    }

    fun refresh() {
        drop.visibility = View.VISIBLE
        ValueAnimator.ofFloat(0f, 1f).setDuration(duration).apply {
            addUpdateListener { drop.progress = it.animatedValue as Float }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    drop.visibility = View.INVISIBLE
                }
            })
            start()
        }
        refreshCallback()
    }
}
