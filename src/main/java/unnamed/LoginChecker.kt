package unnamed

import android.content.Context

/** A row this version cannot show offers the update: it opens the app's store page. */
object LoginChecker {
    fun check(context: Context) = openStoreListing(context)
}
