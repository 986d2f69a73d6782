/*
 * Builds a scrolling home screen of search, category grid, trending profile groups, planets and
 * other sections, fed by view-model flows collected while the view exists. The combined home data
 * flow decides which sections appear and in what vertical order through bindTabs, which chains
 * views in a RelativeLayout by BELOW rules and hides the rest. Each section is passed through
 * StateDispatcher with a force flag that is true only for the first emission. Trending profile
 * groups reuse pager views, either in place or from a small pool. The make-friends section and
 * onUserVisibleChanged share pendingRefresh, so a sync request turns into a refresh the next time
 * the page becomes visible.
 */
package pdb.app.search.home

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.collection.arrayMapOf
import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pools
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserFragment
import pdb.app.common.rate.InAppRateSheet
import pdb.app.profilebase.category.CategoryGridAdapter
import pdb.app.repo.typology.PersonalityTabData
import pdb.app.repo.typology.ProfileGroup
import pdb.app.search.R
import pdb.app.search.databinding.FragmentHomeTrendingSearchBinding
import pdb.app.wording.R as WordingR
import unnamed.ActivityThemeUtils
import unnamed.EventBus as AppEventBus
import unnamed.CategoryHeaderItem
import unnamed.ColorExt
import unnamed.DropdownSettings
import unnamed.DropdownStyle
import unnamed.FlowUtils
import unnamed.OnItemClickListener
import unnamed.ResourceUtils
import unnamed.StateDispatcher
import unnamed.SystemBars as SystemBarUtils
import unnamed.TabOrderConfig
import unnamed.FragmentViewBindingProperty as ViewBindingDelegate
import unnamed.ViewGroupUtils

class HomeTrendingSearchFragment :
    BaseUserFragment<HomeTrendingSearchViewModel>(
        R.layout.fragment_home_trending_search,
        HomeTrendingSearchViewModel::class.java,
        true,
    ), View.OnClickListener, OnItemClickListener {

    /**
     * Holds up to three detached pager views for later reuse; SimplePool.release returns false and
     * drops the view when the pool is full.
     */
    private val pagerViewPool = Pools.SimplePool<TrendingProfilePagerView>(3)

    /**
     * When the root is a StateLayout, the binding targets its content view, falling back to the
     * root if findContentView returns null.
     */
    private val binding: FragmentHomeTrendingSearchBinding by ViewBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()

        when (view) {
            is StateLayout -> FragmentHomeTrendingSearchBinding.bind(
                view.findContentView() ?: fragment.requireView(),
            )

            else -> FragmentHomeTrendingSearchBinding.bind(fragment.requireView())
        }
    }

    /**
     * Set when the make-friends section asks for a sync; checked when the page becomes visible again.
     * */
    private var pendingRefresh: Boolean? = null

    override fun onUserVisibleChanged(visible: Boolean) {
        if (visible) {
            activity?.let {
                SystemBarUtils.setLightStatusBar(it, ActivityThemeUtils.isLightStatusBar(it))
            }
            // Only a sync request from the make-friends section triggers a refresh; resetting to
            // null after every visible transition means one request yields one refresh, while
            // hiding leaves the flag untouched.
            if (pendingRefresh == true) {
                viewModel.refresh()
            }
            pendingRefresh = null
        }
    }

    private fun loadImage(obj: Any?) {
        // The 0.3f thumbnail loads a 30%-size version first, shown until the full bitmap arrives.
        Glide.with(this).asBitmap().load(obj)
            .thumbnail(0.3f)
            .into(binding.bgBlur)
    }

    private fun openSearch(query: String? = null) {
        Router.toSearch(
            requireContext(),
            query,
            activity?.let {
                // The search field is the shared element named "searchInput"; with no activity the
                // options are null and the search screen opens without the transition.
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    it,
                    binding.searchInput,
                    "searchInput",
                )
            },
        )
    }

    private fun bindTabs(data: PersonalityTabData) {
        // Each matched entry is removed, so a type repeated in the tab list is placed only once,
        // and whatever remains afterwards is exactly the set of sections to hide.
        val appearances = arrayMapOf(
            "planets" to binding.planetsView,
            "categories" to binding.rvCategory,
            "quizzes" to binding.quizzesView,
            "trendingShows" to binding.trendingProfiles,
            "wiki" to binding.learningView,
            "footer" to binding.footersView,
            "makeFriends" to binding.makeFriendsView,
            "personalityArea" to binding.todayPersonalityView,
        )

        // Chaining starts under topAlign; e.g. tabs [quizzes, planets] put quizzes BELOW topAlign
        // and planets BELOW quizzes, and the other six views become GONE.
        var lastId = R.id.topAlign

        val tabList = if (TabOrderConfig.isReversed()) data.tabs.reversed() else data.tabs

        tabList.forEach { tab ->
            val view = appearances.remove(tab.type)

            // Unknown tab types are skipped without moving lastId, so the chain continues from the
            // last placed view.
            if (view != null) {
                view.visibility = View.VISIBLE
                val lp = view.layoutParams as RelativeLayout.LayoutParams

                // addRule replaces any earlier BELOW anchor on the same params, so rebinding with
                // a new order re-chains the views.
                lp.addRule(RelativeLayout.BELOW, lastId)
                // Reassigning the params makes the view request a new layout with the updated
                // rule.
                view.layoutParams = lp
                lastId = view.id
            }
        }

        appearances.values.forEach {
            it.visibility = View.GONE
        }
    }

    private fun bindTrendingProfiles(list: List<ProfileGroup>) {
        repeat(list.size) {
            // Child index i is reused when it already is a pager view; otherwise a pooled or new
            // view is appended, so children 0 until list.size line up with the groups.
            val pagerView = ViewGroupUtils.getChildOrNull(binding.trendingProfiles, it) as? TrendingProfilePagerView
                ?: (pagerViewPool.acquire()
                    ?: TrendingProfilePagerView(requireContext()))
                    .also { newView ->
                        binding.trendingProfiles.addView(
                            newView,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ),
                        )
                    }

            pagerView.titleTextView.text = list[it].title

            pagerView.setProfiles(
                list[it].profiles,
                list[it].let { group -> group.itemCountPerPage ?: 4 },
            )
        }

        // 將超出範圍的view，回收進pool
        val childCount = binding.trendingProfiles.childCount
        // E.g. five existing children and three groups: children 3 and 4 go back to the pool, then
        // removeViews(3, 2) detaches them.
        if (childCount > list.size) {
            for (index in list.size until childCount) {
                pagerViewPool.release(binding.trendingProfiles.getChildAt(index) as TrendingProfilePagerView)
            }

            binding.trendingProfiles.removeViews(list.size, childCount - list.size)
        }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (view.id) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.searchInput -> {
                openSearch()
            }
            BaseR.id.appTopBaInboxAction -> {
                Router.toInbox()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Moves the title down by the status bar height so it sits below the bar.
            topMargin = SystemBarUtils.statusBarHeight()
        }
        binding.dropdownView.style.value = DropdownStyle(
            Color(ResourceUtils.getColor(this, BaseR.color.gray_01)),
            Color.Unspecified,
            Color(ResourceUtils.getColor(this, BaseR.color.pbdgreen_04)),
        )
        binding.dropdownView.setOnClickListener {
            binding.dropdownView.toggle()
            // The new state is read after toggle, so the saved setting matches what is shown.
            DropdownSettings.setExpanded(binding.dropdownView.dropdownState.value)
        }
        // Restores the saved expansion state when the view is created.
        binding.dropdownView.dropdownState.value = DropdownSettings.isExpanded()
        binding.bgBlur.useGradientMask = false
        binding.bgBlur.setMaskEnable(false)
        binding.searchInput.editText.hint = getString(WordingR.string.home_search_hint_v2)
        binding.searchInput.background = ColorDrawable(
            ColorExt.withAlpha(ResourceUtils.getColor(this, BaseR.color.content_bg), 0.5f),
        )
        binding.searchInput.setOnClickListener(this@HomeTrendingSearchFragment)
        // The field cannot be typed into; tapping it goes through onClick to openSearch.
        binding.searchInput.disableInput = true
        binding.searchInput.setHintColor(ColorExt.withAlpha(ResourceUtils.getColor(this, BaseR.color.gray_01), 0.5f))

        val recommendCategoryAdapter = CategoryGridAdapter()

        binding.rvCategory.itemAnimator = null
        binding.rvCategory.layoutManager =
            GridLayoutManager(requireContext(), 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Header items span all three columns, so each header takes a full row and
                        // the other items fill the row one column each.
                        return if (recommendCategoryAdapter.getItem(position) is CategoryHeaderItem) {
                            3
                        } else {
                            1
                        }
                    }
                }
            }

        launchInViewScope {
            DropdownSettings.expandedFlow().collectLatest {
                // Every emission of the expansion setting redraws all category cells.
                recommendCategoryAdapter.notifyDataSetChanged()
            }
        }
        binding.rvCategory.adapter = recommendCategoryAdapter
        launchInViewScope {
            viewModel.categoriesFlow().collectLatest {
                // Emissions whose categories() is null leave the current items in place.
                it.categories()?.let { categories -> recommendCategoryAdapter.setItems(categories) }
            }
        }
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh calls load(true), while the error retry below calls load(false).
            viewModel.load(true)
        }
        viewModel.refreshing().observe(viewLifecycleOwner) { isRefresh ->
            if (!isRefresh) {
                // The refresh indicator stops once the view model reports refreshing as false.
                binding.refreshLayout.finishRefresh()
            }
        }
        launchInViewScope {
            viewModel.headingFlow().collect { heading ->
                loadImage(heading.backgroundImage?.picURL?.ifEmpty { null } ?: BaseR.drawable.img_logo)
            }
        }
        launchInViewScope {
            viewModel.trendingProfilesFlow().collect {
                (it.data() as List<ProfileGroup>?)?.let { groups -> bindTrendingProfiles(groups) }
            }
        }
        launchInViewScope {
            // The planets view is shown only when data arrives; a null emission leaves its
            // visibility and contents as they were.
            viewModel.planetsFlow()
                .map { it.data() }
                .collectLatest { data ->
                    if (data != null) {
                        binding.planetsView.isVisible = true
                        binding.planetsView.setTitle(data.title)
                        binding.planetsView.setPlanets(data.results ?: emptyList(), false)
                    }
                }
        }
        binding.profileStateLayout.setOnErrorRetryClick { viewModel.load(false) }

        // Eligibility is checked once, when the view is created, and event collection is suspended
        // while the view is not resumed.
        if (InAppRateSheet.isEligible()) {
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                AppEventBus.collect { event ->
                    if (event is InAppRateSheet.ShowInAppRateEvent) {
                        InAppRateSheet.showIfEligible(parentFragmentManager, event.fromScene)
                    }
                }
            }
        }

        // Only sets the flag; the refresh itself waits for onUserVisibleChanged.
        binding.makeFriendsView.syncCallback = { pendingRefresh = true }

        viewLifecycleOwner.lifecycleScope.launch {
            // The first emission is dispatched even when unchanged
            var force = true

            // All binding happens in onEach; the empty collectLatest only drives the flow.
            FlowUtils.catchErrors(
                viewModel
                    .homeDataFlow(viewLifecycleOwner).onEach {
                        StateDispatcher.dispatch(it.personalityTabs(), force) { data ->
                            if (data != null) {
                                bindTabs(data)
                            }
                        }
                        StateDispatcher.dispatch(it.quizzes(), force) { data ->
                            binding.quizzesView.bind(data)
                        }
                        StateDispatcher.dispatch(it.learning(), force) { data ->
                            binding.learningView.bind(data)
                        }
                        StateDispatcher.dispatch(it.bannerFooters(), force) { list ->
                            binding.footersView.bind(list)
                        }
                        StateDispatcher.dispatch(it.makeFriends(), force) { data ->
                            binding.makeFriendsView.setData(data, viewLifecycleOwner.lifecycle)
                        }
                        StateDispatcher.dispatch(it.viewState(), force) { state ->
                            if (state != null) {
                                binding.profileStateLayout.setState(state)
                            }
                        }
                        // Today's personality skips the dispatcher and keeps its previous value
                        // when null.
                        it.todayPersonality()?.let { today ->
                            binding.todayPersonalityView.todayPersonalityState.value = today
                        }
                        // Later emissions pass force = false, so StateDispatcher decides per
                        // section whether to call its binder.
                        force = false
                    },
            ).collectLatest {
            }
        }
    }
}
