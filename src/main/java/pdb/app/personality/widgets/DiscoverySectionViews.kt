/*
 * Builds the discovery tab's sections as vertical lists. LinkListView keeps a title as child 0
 * and, on each show, rebuilds one TextView row per text and link pair. The subclasses only map
 * their data to those pairs: the quiz and learning sections take a LinkSection's title and
 * results, the footers have no title, and the friends card gives at most one row. A tap on a row
 * sends its link to Router.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import pdb.app.base.router.Router
import pdb.app.repo.typology.BannerFooter
import pdb.app.repo.typology.LinkSection
import unnamed.DimenUtils

/** A discovery-tab section: a title and one row per link, a tap opens the link. */
open class LinkListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val titleView = ContentTitleView(context)

    init {
        orientation = VERTICAL
        // The title stays as child 0 for the view's whole life; show relies on this to clear only
        // the rows after it.
        addView(titleView, LayoutParams(-1, -2))
    }

    protected fun show(title: String?, rows: List<Pair<String, String?>>) {
        titleView.tvTitle.text = title
        titleView.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
        // Drops the previous rows so that repeated binds don't stack them. When only the title is
        // present the count is 0 and nothing is removed.
        removeViews(1, childCount - 1)
        rows.forEach { (text, link) ->
            addView(TextView(context).apply {
                this.text = text
                setPadding(DimenUtils.dp(16), DimenUtils.dp(10), DimenUtils.dp(16), DimenUtils.dp(10))
                // A row with a null link still takes taps but does nothing.
                setOnClickListener { link?.let { Router.tryRoute(it) } }
            }, LayoutParams(-1, -2))
        }
    }
}

class QuizzessView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinkListView(context, attrs) {
    fun bind(data: LinkSection?) = show(data?.title, data?.results.orEmpty().map { it.title to it.targetLink })
}

class LearningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinkListView(context, attrs) {
    fun bind(data: LinkSection?) = show(data?.title, data?.results.orEmpty().map { it.title to it.targetLink })
}

class FootersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinkListView(context, attrs) {
    /**
     * Footers pass a null title, so show hides the title view and only the rows appear.
     */
    fun bind(list: List<BannerFooter>?) = show(null, list.orEmpty().map { it.title to it.targetLink })
}

/** The make-friends section's "potentials" card: its title and description. */
class RecommendFriendsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinkListView(context, attrs) {
    fun bind(card: pdb.app.repo.typology.Card, lifecycle: androidx.lifecycle.Lifecycle) =
        show(card.title, listOfNotNull(card.description?.let { it to card.targetLink }))
}
