package unnamed

/**
 * A screen or page that reloads its content when asked (pull to refresh, tab reselect, a parent
 * refreshing its children).
 */
interface Refreshable {
    fun onRefresh()
}
