/*
 * Shows trending profiles as horizontal pages. setProfiles splits the list into chunks, and a
 * horizontal RecyclerView shows one chunk per item, with a PagerSnapHelper stopping each swipe on
 * a whole page. Each page is a vertical LinearLayout rebuilt on bind, with one clickable text row
 * per profile that opens that profile through Router.
 */
package pdb.app.search.home

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.personality.widgets.ContentTitleView
import pdb.app.repo.typology.TrendingProfile
import unnamed.DimenUtils

/** A titled row of trending profiles, swiped a page of [setProfiles]' count at a time. */
class TrendingProfilePagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val title = ContentTitleView(context)
    val titleTextView: TextView get() = title.tvTitle
    private val pages = RecyclerView(context)
    /**
     * One inner list per page; it is only replaced by setProfiles.
     */
    private var pageList: List<List<TrendingProfile>> = emptyList()

    init {
        orientation = VERTICAL
        addView(title, LayoutParams(-1, -2))
        pages.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(pages)
        pages.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pageList.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LinearLayout(context).apply {
                    orientation = VERTICAL
                    // A page matches the row's width, so one page fills the view at a time.
                    layoutParams = RecyclerView.LayoutParams(-1, -2)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val page = holder.itemView as LinearLayout
                // Holders are reused, so the rows of the page they showed before are removed
                // first.
                page.removeAllViews()
                pageList[position].forEach { profile ->
                    page.addView(TextView(context).apply {
                        text = "${profile.name} · ${profile.subcategory}"
                        setPadding(DimenUtils.dp(16), DimenUtils.dp(8), DimenUtils.dp(16), DimenUtils.dp(8))
                        setOnClickListener { Router.toProfile(profile.id) }
                    })
                }
            }
        }
        addView(pages, LayoutParams(-1, -2))
    }

    fun setProfiles(profiles: List<TrendingProfile>?, countPerPage: Int) {
        // chunked rejects sizes below 1, so the count is raised to 1. For example, 7 profiles at 3
        // per page give pages of 3, 3 and 1, and null gives no pages.
        pageList = profiles.orEmpty().chunked(countPerPage.coerceAtLeast(1))
        // The whole set is redrawn because changing the count can move every page boundary.
        pages.adapter?.notifyDataSetChanged()
    }
}
