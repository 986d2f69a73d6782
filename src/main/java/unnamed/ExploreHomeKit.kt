package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Helpers of the discovery tab (search/home/HomeTrendingSearchFragment), under the names it calls.

/** A full-row title in the discovery tab's category grid. */
data class CategoryHeaderItem(val title: String)

/** Colours of [DropdownView]: its text, its background and its arrow. */
data class DropdownStyle(val textColor: Color, val background: Color, val arrowColor: Color)

/** Whether the discovery tab's category grid is expanded, kept across starts. */
object DropdownSettings {
    private const val KEY = "home_categories_expanded"
    private val expanded by lazy { MutableStateFlow(LocalPrefs.instance().getBoolean(KEY, false)) }

    fun isExpanded(): Boolean = expanded.value

    fun setExpanded(value: Boolean) {
        LocalPrefs.instance().putBoolean(KEY, value)
        expanded.value = value
    }

    fun expandedFlow(): StateFlow<Boolean> = expanded
}

/** "Show more" / "Show less" toggle under the category grid. */
class DropdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {
    val style = MutableStateFlow(DropdownStyle(Color.Unspecified, Color.Unspecified, Color.Unspecified))
    val dropdownState = MutableStateFlow(false)

    fun toggle() {
        dropdownState.value = !dropdownState.value
    }

    @Composable
    override fun Content() {
        val expanded = dropdownState.collectAsState().value
        val colors = style.collectAsState().value
        Text(
            stringResource(if (expanded) pdb.app.base.R.string.explore_show_less else pdb.app.base.R.string.explore_show_more) +
                if (expanded) " \u25B4" else " \u25BE",
            color = colors.textColor,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().background(colors.background).padding(vertical = 10.dp),
        )
    }
}

/** Runs a section's bind when its value changed since the last run, or when [force]d. */
object StateDispatcher {
    fun <T> dispatch(value: Changed<T>, force: Boolean, block: (T) -> Unit) {
        if (force || value.changed) block(value.value)
    }

    /** A section's [value] and whether it differs from the previous emission. */
    data class Changed<T>(val value: T, val changed: Boolean)
}

/** Order of the discovery tab's sections: the server's, unless the reversed-order flag is set. */
object TabOrderConfig {
    fun isReversed(): Boolean = LocalPrefs.instance().getBoolean("home_tabs_reversed", false)
}

object ActivityThemeUtils {
    fun isLightStatusBar(activity: Activity): Boolean =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
}

object ColorExt {
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Float): Int = NumberFormatter.withAlpha(color, alpha)
}

object ResourceUtils {
    @ColorInt
    fun getColor(fragment: Fragment, @ColorRes res: Int): Int = FragmentColorResolver.resolveColor(fragment, res)
}

object FlowUtils {
    fun <T> catchErrors(flow: Flow<T>): Flow<T> = flow.catchErrors()
}

object ViewGroupUtils {
    fun getChildOrNull(group: ViewGroup, index: Int): View? = if (index < group.childCount) group.getChildAt(index) else null
}

/** Event logging of the make-friends cards, through [Analytics]. */
object Tracker {
    fun log(name: String) = Analytics.track(name)

    fun track(name: String, params: android.os.Bundle.() -> Unit) = Analytics.track(name, params)
}
