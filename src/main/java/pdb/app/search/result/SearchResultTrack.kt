package pdb.app.search.result

import unnamed.Analytics

/** Analytics of the search result page. */
object SearchResultTrack {
    /** A result of [type] ("profile", "subcategory", ...) named [name] was opened. */
    fun logClick(type: String, name: String) {
        Analytics.track("searchResultClick") {
            putString("type", type)
            putString("name", name)
        }
    }
}
