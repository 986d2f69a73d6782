package unnamed

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import pdb.app.base.common.SortFilterSelection
import pdb.app.base.common.SortOption
import pdb.app.wording.R as WordingR

/*
 * The PDB profile page's small parts: its tab pages' interfaces, the sort keys of its lists, the
 * ad-row planner of its analyses and the list helpers its tabs call.
 */

/** A page whose list shows native ad rows between its items; it answers the clicks on its rows. */
interface AdsContainer : OnItemClickListener

/** A tab page told when its tab is tapped again while it shows. */
interface ReselectableFragment {
    fun onReselected()
}

/** A page whose list can go back to its first row. */
interface ScrollableToTop {
    fun scrollToTop()
}

/** The state of a list's last page: [state], or EMPTY when the list holds nothing. */
fun List<*>.toEndState(state: AdLoadState): AdLoadState = if (isEmpty()) AdLoadState.EMPTY else state

/** The server's sort and range keys of the sort bar's option ids (100 and up: a range). */
private val SORT_KEYS = mapOf(
    1 to "new", 2 to "top", 3 to "mime", 6 to "best", 7 to "debate", 8 to "mime", 11 to "award",
    100 to "all", 101 to "day", 102 to "week", 103 to "month",
)

object SortDefaults {
    /** The key of the option [id]; "new" for an unknown one. */
    fun forIndex(id: Int): String = SORT_KEYS[id] ?: "new"
}

fun sortKeyOf(selection: SortFilterSelection): String = SortDefaults.forIndex(selection.id())

fun defaultSortKey(id: Int): String = SortDefaults.forIndex(id)

fun SortFilterSelection.getSortKey(): String = sortKeyOf(this)

fun Int.getRangeKey(): String = SortDefaults.forIndex(this)

/** The ranges of the "Top" sort: today, this week, this month, all time. */
fun topSortOptions(context: Context): List<SortOption> = listOf(
    SortOption(context.getString(WordingR.string.common_today), 101),
    SortOption(context.getString(WordingR.string.common_a_week), 102),
    SortOption(context.getString(WordingR.string.common_a_month), 103),
    SortOption(context.getString(WordingR.string.common_all_time), 100),
)

fun topRangeOptions(context: Context): List<SortOption> = topSortOptions(context)

/**
 * Plans the native ad rows of a profile's list over the ads stand-in ([PagingState]): one after
 * every [adInterval] items, drawn by the factory set; no ad loads here, so none is inserted.
 */
class AdLoader(adInterval: Int, adUnitId: String) {
    private val rows = PagingState(adInterval, adUnitId)
    private var factory: BaseNativeAdLoader? = null

    fun setAdViewFactory(factory: BaseNativeAdLoader) {
        this.factory?.release()
        this.factory = factory
    }

    fun currentAd(): NativeAdRow? = rows.currentAd()

    fun insertAds(items: MutableList<Any>) = rows.update(items)

    fun reset() = rows.reset()
}

/** A condition that a tracker checks against [lifecycle] before it counts. */
class LifecycleCondition(val lifecycle: Lifecycle, private val condition: () -> Boolean) {
    fun isMet(): Boolean = condition()
}

/**
 * Counts how long a screen shows while its condition holds and logs it as "screen_time" (seconds)
 * each time the screen stops.
 */
class ScreenTimeTracker {
    private var condition: LifecycleCondition? = null
    private var startedAt = 0L

    fun setCondition(condition: LifecycleCondition) {
        this.condition = condition
    }

    fun attach(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> if (condition?.isMet() != false) startedAt = android.os.SystemClock.elapsedRealtime()
                Lifecycle.Event.ON_PAUSE -> if (startedAt > 0) {
                    val seconds = (android.os.SystemClock.elapsedRealtime() - startedAt) / 1000
                    startedAt = 0
                    Analytics.track("screen_time") { putLong("seconds", seconds) }
                }
                else -> {}
            }
        })
    }
}

/** Lays a screen drawn from the top out under clear status and navigation bars. */
fun android.app.Activity.configure() = SystemBars.transparentStatusBarAndNavBar(this, isDarkMode)
