/*
 * Shows a horizontally looping pager of planets, four per page, under a title, plus a relation
 * button that opens a web page. setPlanets splits the list into PlanetPager items and passes them
 * to PlanetsAdapter. The adapter reports an effectively endless count and maps each position back
 * with a modulo, so the pager starts near the middle of that range and can be swiped both ways.
 * Each page is a PagerView of PlanetView children, and the page transformer blurs and shifts pages
 * to the right through PagerView.blurProgress.
 */
package pdb.app.personality

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.UserContext
import pdb.app.common.web.PDBHybirdActivity
import pdb.app.network.UserConfigs
import pdb.app.personality.api.Planet

import com.bumptech.glide.Glide
import unnamed.withAlpha as apha
import unnamed.bindViews
import unnamed.getColorCompat as colorCompat
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxFloat
import unnamed.findViewByIndexCast
import unnamed.setTextOrGone
import pdb.app.common.userConfigs

class PlanetListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style) {

    private val pager: ViewPager2
    private val title: PBDTextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_planet_list, this, true)
        setBackgroundResource(R.drawable.bg_star)
        backgroundTintList = ColorStateList.valueOf(context.colorCompat(BaseR.color.gray_02))
        pager = requireViewById<ViewPager2>(R.id.planetsPager)
        title = requireViewById<PBDTextView>(R.id.tvTitle)
        pager.adapter = PlanetsAdapter()
        // Keeps one page on each side attached, so the transformer can act on the neighbouring
        // pages during a swipe.
        pager.offscreenPageLimit = 1
        // Shift in pixels for a page one full position to the right: 28dp plus a fifth of a planet
        // column (19.2% of screen width, as in PlanetView), with the column part truncated. At
        // density 3 and a width of 1080 that is 84 + 41 = 125.
        val px = 28.dpToPxFloat(context) + (context.resources.displayMetrics.widthPixels * .192f * .2).toInt()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        pager.setPageTransformer { view, progress ->
            view as PagerView
            // Only pages to the right (progress > 0) are blurred and pulled left in proportion, so
            // progress 0.5 gives blurProgress 0.5 and translationX -62.5 with 125px. Other pages
            // are reset because recycled views could keep earlier values.
            if (progress > 0) {
                view.blurProgress = progress
                view.translationX = -(px * progress)
            } else {
                view.blurProgress = 0f
                view.translationX = 0f
            }
        }

        findViewById<View>(R.id.tvRelation).run {
            setBackgroundColor(context.colorCompat(BaseR.color.bg_04).apha(.7f))
            setOnClickListener {
                // A missing config, a value that is not UserConfigs, or any exception during the
                // lookup yields null, and the fallback URL built from the current user id is used
                // instead.
                val routerPath = runCatching {
                    (UserContext.current().userConfigs().value as UserConfigs)
                        .urlConfig
                        ?.chemistryLink
                }.getOrNull()
                PDBHybirdActivity.start(context, routerPath ?: ("https://chemistry.example/chemistry/${UserContext.currentUserId()}"))
            }
        }
    }

    fun setPlanets(planets: List<Planet>, showEmoji: Boolean) {
        // An empty list hides the whole view, and the adapter still gets the empty list so its
        // count drops to 0.
        isVisible = planets.isNotEmpty()
        val plantePagers = planets.asSequence().chunked(4).map { PlanetPager(it, showEmoji) }.toList()
        (pager.adapter as PlanetsAdapter).setItems(plantePagers)
        // Returning here also keeps the modulo below from dividing by zero.
        if (plantePagers.isEmpty()) return
        // Start near the middle of the virtual range, aligned to the first page
        val middle = Int.MAX_VALUE / 2
        // Subtracting the remainder lands on a position that maps to page 0. For 5 planets there
        // are 2 pages, middle 1073741823 has remainder 1, so item 1073741822 is shown, and
        // 1073741822 % 2 = 0.
        pager.setCurrentItem(middle - middle % plantePagers.size, false)

        // The jump has no animation, so the transformer is run explicitly to blur and offset the
        // neighbours at the new position.
        pager.requestTransform()
    }

    fun setTitle(text: CharSequence?) {
        title.setTextOrGone(text)
    }

    class PagerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = -1
    ) : LinearLayout(context, attributeSet, style) {

        /**
         * One drawable request builder bound to this view, shared by every PlanetView child for
         * its avatar.
         */
        private val glideRequest = Glide.with(this).asDrawable()

        init {
            clipToPadding = false
            20.dpToPx(context).let { setPadding(it, paddingTop, it, paddingBottom) }
        }

        /**
         * Only the first PlanetView (index 0) receives the value, and the rest of the page stays
         * unblurred.
         */
        var blurProgress = 0f
            set(value) {
                field = value
                (findViewByIndexCast(0) as? PlanetView)?.blurProgress = value
            }

        fun setPlanets(planets: List<Planet>, showEmoji: Boolean) {
            // At most four planets are shown. bindViews gets a factory that creates and attaches a
            // PlanetView, and a binder that fills one with a planet.
            bindViews(
                planets.take(4),
                { viewGroup: ViewGroup ->
                    val view = PlanetView(context)
                    viewGroup.addView(view)
                    view
                },
                { view: View, planet: Planet ->
                    (view as PlanetView).bind(planet, glideRequest, showEmoji)
                }
            )
        }
    }

    data class PlanetPager(
        val planets: List<Planet>,
        val showEmoji: Boolean
    )

    class PlanetsAdapter : BaseAdapter<PlanetPager>() {
        override fun getItem(position: Int): PlanetPager {
            // Folds the virtual position back onto the real pages; with 2 pages, position
            // 1073741823 gives page 1.
            return super.getItem(position % items.size)
        }

        override fun getOriginalItem(position: Int): PlanetPager {
            return super.getOriginalItem(position % items.size)
        }

        // Virtually endless list so the pager can loop
        override fun getItemCount() = if (items.isEmpty()) 0 else Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PlanetPager> {
            return ViewHolder(PagerView(context), this)
        }

        class ViewHolder(
            private val planetView: PagerView,
            adapter: PlanetsAdapter
        ) : BaseViewHolder<PlanetPager>(planetView, adapter) {

            private val planetsAdapter = adapter

            init {
                // ViewPager2 requires pages to fill the pager, hence match_parent in both
                // directions.
                this.planetView.layoutParams = ViewGroup.LayoutParams(-1, -1)
            }

            /**
             * Payloads and position are ignored, so every bind refills the page from the data.
             */
            override fun onBindPayloads(data: PlanetPager, position: Int, payloads: MutableList<Any>?) {
                planetView.setPlanets(data.planets, data.showEmoji)
            }
        }
    }

}
