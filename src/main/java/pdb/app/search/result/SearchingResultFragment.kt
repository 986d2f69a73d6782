/*
 * Runs the search screen: an input bar, a starter view with recent searches and categories, a
 * recommendation list, a pinned list for the active search context, and a tabbed pager of result
 * pages. Typed or submitted text goes to the view model through setSearchText and
 * startSearchFromText. The fragment collects the view model's flows and uses them to switch which
 * of these views is visible. When a context with an MBTI is set and the user is not pro, an upsell
 * view with a rewarded ad is added to the layout. Pressing delete twice on an empty field drops
 * the context.
 */
package pdb.app.search.result

import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.PDBFragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlin.math.abs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

import pdb.app.base.common.SearchContext
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.EmptySpaceAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.StateLayout
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumPowerPDBServer
import pdb.app.common.BaseUserFragment
import pdb.app.common.rate.InAppRateSheet
import pdb.app.common.track.Track
import pdb.app.fundation.premium.PremiumAdvanceSearchSheet
import pdb.app.profilebase.category.AllCategoriesViewModel
import pdb.app.repo.profile.ProfileItem
import pdb.app.search.AdvanceSearchPremiumView
import pdb.app.search.R
import pdb.app.search.databinding.FragmentSearchingResultBinding
import pdb.app.search.result.boards.SearchBoardResultFragment
import pdb.app.search.result.profile.SearchProfileResultFragment
import pdb.app.search.result.profilelist.SearchProfileListResultFragment
import pdb.app.search.result.top.SearchTopResultFragment
import pdb.app.search.result.top.TopResultAdapter
import pdb.app.search.result.users.SearchUsersResultFragment
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.wording.R as WordingR

import unnamed.BoardsMoreEvent
import unnamed.DateUtils
import unnamed.FragmentViewBindingProperty
import unnamed.GratitudeUserItem
import unnamed.AdLoadState as LoadStatus
import unnamed.OnItemViewClickListener
import unnamed.ProfileListItem
import unnamed.ProfileListsMoreEvent
import unnamed.ProfilesMoreEvent
import unnamed.RecommendItem
import unnamed.RewardedAdCallback
import unnamed.SystemBars as SystemBarUtils
import unnamed.UsersMoreEvent
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.getScreenHeight
import unnamed.hideKeyboard
import unnamed.loadRewardedAd
import unnamed.removeFromParent as removeSelf
import unnamed.rewardedAd
import unnamed.showKeyboard
import unnamed.withArgs

/**
 * Handles clicks on the cancel and power-server buttons through onClick, and clicks on adapter
 * rows through onItemClick; the same instance is registered as the listener for both.
 */
class SearchingResultFragment : BaseUserFragment<SearchingResultViewModel>(
    R.layout.fragment_searching_result, SearchingResultViewModel::class.java, activityModel = true
), View.OnClickListener, OnItemViewClickListener {

    companion object {
        /**
         * Every argument may be null. With no search word the screen opens on an empty field with
         * the keyboard shown. With no title the top bar stays hidden and all five tabs are built.
         * The context is stored as a Parcelable and type-checked when read back.
         */
        fun newInstance(
            search: String?,
            searchContext: SearchContext?,
            title: String?,
        ): SearchingResultFragment {
            val fragment = SearchingResultFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_SEARCH_CONTEXT, searchContext)
            bundle.putString(KEY_SEARCH_WORD, search)
            bundle.putString(KEY_TITLE, title)
            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_TITLE = "title"
        /**
         * The stored key is "hotWord" while the constant is named for the search word;
         * onViewCreated reads it back through this same constant.
         */
        private const val KEY_SEARCH_WORD = "hotWord"
        /**
         * Public, unlike the other two keys, so code outside the companion can read or write the
         * context entry.
         */
        const val KEY_SEARCH_CONTEXT = "searchContext"
    }


    // The root may be a StateLayout wrapping the real content view
    private val binding: FragmentSearchingResultBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        // If the StateLayout has no content view, this falls back to binding the root itself.
        if (root is StateLayout) {
            FragmentSearchingResultBinding.bind(root.findContentView() ?: fragment.requireView())
        } else {
            FragmentSearchingResultBinding.bind(fragment.requireView())
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the adapter, which holds this
     * fragment, lives only as long as the view.
     */
    private var pageAdapter: PagerAdapter? = null
    /**
     * Set from the title argument before the tabs are built. It decides whether three or five
     * pages are built, and it is passed to every page as the "scene" argument.
     */
    private var hasTitle = false

    /**
     * Feeds rvRecommend with keyword recommendations; pinnedTopAdapter below feeds rvSearchContext
     * with content for the current context.
     */
    private val topAdapter = TopResultAdapter(useDayNight = true)
    private val pinnedTopAdapter = TopResultAdapter(useDayNight = true)

    override fun onClick(v: View?) {
        when (v?.id) {
            // The keyboard is hidden before going back so that it does not stay open over the
            // previous screen.
            R.id.btnCancel -> run {
                binding.searchInput.editText.hideKeyboard()
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            R.id.tvPowerServer -> BillingSubscriberFragment.show(
                parentFragmentManager, PremiumPowerPDBServer()
            )
        }
    }

    /**
     * This can be called while no view exists; binding needs requireView, so it returns early.
     * Example: an inset of 48 px gives a bottom margin of 32.dp + 48.
     */
    override fun onNavBarChanged(inset: Int) {
        super.onNavBarChanged(inset)
        if (view == null) return
        binding.tvPowerServer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = 32.dp + inset
        }
    }

    /**
     * Ignores positions at or beyond the page count. With a title only three pages exist, so
     * selectPage(3) or selectPage(4) does nothing. It animates only between neighbouring pages
     * (for example 0 to 1) and jumps straight there for larger moves (for example 0 to 3).
     */
    private fun ViewPager2.selectPage(position: Int) {
        if (position < (adapter?.itemCount ?: 0)) {
            setCurrentItem(position, abs(currentItem - position) <= 1)
        }
    }

    /**
     * With an MBTI context, the user's own mbti is put into the hint, or "INFP" when user data or
     * its mbti is null; otherwise the generic hint is used.
     */
    private fun updateSearchHint() {
        binding.searchInput.editText.hint = if (viewModel.usingMbti != null) {
            getString(WordingR.string.search_local_find_all_x,
                userService.userData.value?.mbti() ?: "INFP"
            )
        } else {
            getString(WordingR.string.home_search_hint_v2)
        }
    }

    /**
     * Dispatches first on the adapter type and then on the clicked child view id. Ids that are not
     * listed are ignored.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (adapter) {
            is RecentSearchesAdapter -> when (view.id) {
                R.id.layoutSearchRecord -> run {
                    binding.searchInput.editText.hideKeyboard()
                    // The search starts before the text is set into the input.
                    viewModel.startSearchFromText(adapter.getItem(position))
                    binding.searchInput.setText(adapter.getItem(position))
                }
                R.id.ivRemove -> run {
                    viewModel.removeRecord(adapter.getItem(position))
                }
            }

            is TopResultAdapter -> {
                // Positions that are out of range return silently.
                val item = adapter.getItemOrNull(position) ?: return
                when (view.id) {
                    R.id.layoutRecommend -> run {
                        // The view id decides the item type. If the cast does not match, it throws
                        // ClassCastException.
                        item as RecommendItem
                        binding.searchInput.setText(item.keyword)
                        viewModel.startSearchFromText(item.keyword)
                    }

                    ProfileBaseR.id.layoutItemProfileList -> run {
                        item as ProfileListItem
                        Router.toSubcategory(item.id(), InAppRateSheet.rateSource())
                        // The name is logged in lowercase, so click logs do not depend on the case
                        // of the display name.
                        SearchResultTrack.logClick("subcategory", item.name().lowercase())
                    }

                    ProfileBaseR.id.layoutItemProfile -> run {
                        item as ProfileItem
                        Router.toProfile(item.id(), InAppRateSheet.rateSource())
                        SearchResultTrack.logClick("profile", item.title().lowercase())
                    }
                }
            }

        }
    }

    /**
     * Created at most once per view, inside the user/power-server collector. It is nulled when
     * removed, either by the double delete or by the ad callback, so a later emission can create
     * it again.
     */
    private var premiumView: AdvanceSearchPremiumView? = null

    override fun onDestroyView() {
        super.onDestroyView()
        pageAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set after a delete key press on empty input; the next one clears the search context
        var clearSearchContext = false

        // Blank or null text shows the hint layout. It also makes the pager INVISIBLE (it keeps
        // its space), hides the tabs and jumps back to page 0 without animation. Every change,
        // blank included, is forwarded to setSearchText.
        binding.searchInput.textWatcher = {
            val text = it?.toString()
            binding.layoutSearchHint.isVisible = text.isNullOrBlank()
            if (binding.layoutSearchHint.isVisible) {
                binding.resultsPager.visibility = View.INVISIBLE
                binding.searchTopTab.isVisible = false
                binding.resultsPager.setCurrentItem(0, false)
            } else if (clearSearchContext) {
                clearSearchContext = false
            }
            viewModel.setSearchText(text)
        }
        // Hides the keyboard on move only while bottomInset is above zero.
        binding.root.setOnMoved {
            if (bottomInset > 0) {
                binding.searchInput.editText.hideKeyboard()
            }
        }
        // Search context
        val searchContext = when (val it = requireArguments().getParcelable<Parcelable>(KEY_SEARCH_CONTEXT)) {
            is SearchContext -> it
            else -> null
        }

        // Keep the input below the status bar when the top bar is gone
        binding.searchInput.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // goneTopMargin only takes effect when the view this input is constrained to at the
            // top is GONE, which is the case when no title hides the top bar.
            goneTopMargin = SystemBarUtils.statusBarHeight() + dpToPx(12, requireContext())
        }

        // Handle title
        requireArguments().getString(KEY_TITLE)?.let {
            binding.appTopBar.isVisible = true
            binding.appTopBar.addTitleView(it)
            hasTitle = true
        }

        // The context must reach the view model before updateSearchHint, because the hint reads
        // viewModel.usingMbti.
        viewModel.updateContext(searchContext)
        updateSearchHint()
        if (searchContext != null) binding.searchInput.setSearchContent(searchContext)
        binding.tvPowerServer.setOnClickListener(this@SearchingResultFragment)
        binding.searchInput.setOnClickListener {
            // Only an MBTI context with disabled input opens the premium sheet. The sheet's clear
            // callback resets the input, the view model context and the hint.
            if (viewModel.usingMbti != null && binding.searchInput.disableInput) {
                val sheet = PremiumAdvanceSearchSheet()
                sheet.setOnClearContext {
                    binding.searchInput.clearSearchContent()
                    viewModel.clearContext()
                    updateSearchHint()
                }
                sheet.show(parentFragmentManager, "PremiumAdvanceSearchSheet")
            }
        }

        launchInViewScope {
            // Emits when either the non-null user data or the power-server data changes.
            // collectLatest cancels an unfinished block when a new pair arrives.
            combine(
                userService.userData.filterNotNull(),
                viewModel.powerServerData
            ) { userInfo, data -> Pair(userInfo, data) }.collectLatest { (userInfo, data) ->
                val needPremium = !userInfo.isProUser() && viewModel.usingMbti != null
                // The gratitude action button is disabled on every emission.
                binding.gratitudeView.setActionButtonEnable(false)
                binding.tvPowerServer.isVisible = !userInfo.isProUser() && viewModel.usingMbti != null
                // A positive server day count wins. A value of 0 or less falls back to the days
                // since the user joined, so days = 0 with a join date 40 days ago gives 40.
                val days = data.days.takeIf { it > 0 }
                    ?: DateUtils.daysSince(userInfo.dateJoined).toInt()
                // A missing cover becomes an empty URL and missing minutes count as 1.
                val users = data.users.map { user ->
                    GratitudeUserItem(user.coverUrl() ?: "", user.powerServerDataMinutes ?: 1)
                }
                binding.gratitudeView.updateGratitude(days, users)
                val topTitle = getString(WordingR.string.premium_gratitude_search_top_title)
                // The top title is shown only when premium is needed; null clears it.
                binding.gratitudeView.setTopTitle(if (needPremium) topTitle else null)
                // Creation is guarded by premiumView == null, so later emissions do not add a
                // second view.
                if (needPremium && premiumView == null) {
                    // Local to this creation. The watch-ad click sets it, the callback's first
                    // lambda shows the ad only when it is set and returns it, and the second
                    // lambda resets it and removes the view.
                    var readyShowAd = false
                    premiumView = AdvanceSearchPremiumView(requireContext()).apply {
                        id = View.generateViewId()
                        onGetPremiumClick = {
                            BillingSubscriberFragment.show(parentFragmentManager, PremiumPowerPDBServer())
                            Track.logPremiumEntry("advance_search")
                        }
                        onWatchAdClick = {
                            readyShowAd = true
                            loadRewardedAd(context)
                            rewardedAd()?.bindLifecycle(viewLifecycleOwner.lifecycle)
                        }
                        // Mirrors the rewarded ad's load state into premiumView for as long as the
                        // view scope lives.
                        launchInViewScope {
                            rewardedAd()?.loadState()?.collectLatest { state ->
                                premiumView?.adLoadState = state
                            }
                        }
                        // Starts hidden; the recommendResults and pinTopContent collectors decide
                        // when to show it.
                        isVisible = false
                        // Full width with height 0, stretched between the bottom of the search
                        // input and the bottom of the parent.
                        binding.root.addView(this, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                            topToBottom = R.id.searchInput
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        })
                    }
                    // The ad is preloaded before its callback is attached to the view lifecycle.
                    rewardedAd()?.preload()
                    rewardedAd()?.setCallback(RewardedAdCallback(viewLifecycleOwner.lifecycle, {
                        if (readyShowAd) {
                            rewardedAd()?.show()
                        }
                        readyShowAd
                    }, {
                        readyShowAd = false
                        premiumView?.removeSelf()
                        premiumView = null
                    }))
                }
            }
        }

        binding.searchInput.setSearchStartedListener {
            // Searches started from the input's own listener are trimmed and marked as started by
            // hand.
            viewModel.startSearchFromText(it.trim(), startedByHand = true)
        }

        val allCategoriesViewModel = getViewModel(AllCategoriesViewModel::class.java)

        binding.searchInput.editText.setOnKeyListener { _, keyCode, keyEvent ->
            when (keyCode) {
                // Both key-down and key-up are consumed, but the search runs only on ACTION_DOWN,
                // so one press starts one search.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SEARCH -> {
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        val text = binding.searchInput.editText.text.toString().trim()
                        viewModel.startSearchFromText(text, startedByHand = true)
                    }
                    true
                }

                // Acts only on an empty field; otherwise it returns false so the EditText deletes
                // as usual.
                KeyEvent.KEYCODE_DEL -> {
                    if (binding.searchInput.editText.text.isEmpty()) {
                        // The second press drops the context, the upsell view and the power-server
                        // button. It then pushes the categories currently held, because the
                        // category collector below skips updates while an MBTI is set and will not
                        // fire again on its own. The event is consumed.
                        if (clearSearchContext) {
                            binding.searchInput.clearSearchContent()
                            viewModel.clearContext()
                            updateSearchHint()
                            premiumView?.removeSelf()
                            premiumView = null
                            binding.tvPowerServer.isVisible = false
                            allCategoriesViewModel.data.value.items?.let {
                                binding.searchStarterView.updateState { copy(categories = it) }
                            }
                            return@setOnKeyListener true
                        }
                        // First press on an empty field: it only arms the flag and lets the key
                        // pass through.
                        clearSearchContext = true
                    }
                    false
                }

                else -> false
            }
        }

        binding.btnCancel.setOnClickListener(this)

        // A preset word is filled in and fully selected so typing replaces it, and it is searched
        // at once; with no word, the keyboard opens instead.
        val searchWord = requireArguments().getString(KEY_SEARCH_WORD)
        if (!searchWord.isNullOrBlank()) {
            binding.searchInput.editText.setText(searchWord)
            binding.searchInput.editText.selectAll()
            viewModel.startSearchFromText(searchWord)
        } else {
            binding.searchInput.editText.showKeyboard(viewModel.viewModelScope)
        }
        viewModel.getCategoryId(requireContext(), viewLifecycleOwner.lifecycle)

        binding.rvSearchContext.layoutManager = LinearLayoutManager(requireContext())
        // The load-status footer asks for the next page through loadMorePinTopContent. Empty,
        // error and no-more states are not shown.
        val concatAdapter = pinnedTopAdapter.withLoadStatus(lifecycle,
            showEmpty = false,
            showError = false,
            showNoMore = false,
            loadStatusView = LoadStatusView(
                context = requireContext(),
                heightDp = 100,
                showEmpty = false,
            ),
            requestRefresh = { viewModel.loadMorePinTopContent() },
        )
        // Adds blank space one third of the screen tall after the list; for example, a 2400 px
        // screen gives an 800 px spacer.
        concatAdapter.addAdapter(
            EmptySpaceAdapter(
                itemHeight = getScreenHeight() / 3
            )
        )
        binding.rvSearchContext.adapter = concatAdapter

        binding.rvRecommend.layoutManager = LinearLayoutManager(requireContext())
        // The recommendations get a spacer half the screen tall, for example 1200 px on a 2400 px
        // screen.
        binding.rvRecommend.adapter = ConcatAdapter(
            topAdapter,
            EmptySpaceAdapter(
                itemHeight = getScreenHeight() / 2
            ),
        )
        topAdapter.setItemClickListener(this@SearchingResultFragment)
        pinnedTopAdapter.setItemClickListener(this@SearchingResultFragment)

        binding.searchStarterView.run {
            setOnRequestClearRecent { viewModel.onClearRecord() }
            setOnCategoryClick { Router.toCategory(it.id) }
            // Picking a recent record works like clicking a row in RecentSearchesAdapter: hide the
            // keyboard, search, then fill the input.
            setOnRecordClick {
                binding.searchInput.editText.hideKeyboard()
                viewModel.startSearchFromText(it)
                binding.searchInput.setText(it)
            }
            setOnScroll { binding.searchInput.editText.hideKeyboard() }
            viewModel.recordsList.observe(viewLifecycleOwner) {
                // A null record list is shown as empty.
                val records = it ?: emptyList()
                updateState { copy(records = records) }
            }
        }

        with(allCategoriesViewModel) {
            loadMoreAllCategory()
            launchInViewScope {
                // Categories reach the starter view only while no MBTI context is set; null items
                // become an empty list.
                data.collectLatest { categories ->
                    if (viewModel.usingMbti == null) {
                        binding.searchStarterView.updateState {
                            copy(categories = categories.items ?: emptyList())
                        }
                    }
                }
            }
        }

        launchInViewScope {
            // Recomputed whenever the pinned categories or the user data change.
            combine(
                viewModel.pinnedCategories,
                userService.userData.filterNotNull()
            ) { state, userInfo -> Pair(state, userInfo) }.collectLatest { (state, userInfo) ->
                state.items?.let {
                    binding.searchStarterView.updateState {
                        copy(
                            pinnedCategories = if (it.isNotEmpty() &&
                                (userInfo.isProUser() || viewModel.usingMbti == null)
                            ) it else emptyList()
                        )
                    }
                }
            }
        }

        // Only as many names as pages are taken: 3 with a title, otherwise 5. The page count comes
        // from tabNames.size, so tabIds[position] stays within its five entries.
        val allTabNames = requireContext().resources.getStringArray(WordingR.array.search_result_tab_names)
        // With a title only the first three tabs are shown
        val tabNames = allTabNames.take(if (hasTitle) 3 else 5)
        val tabIds = arrayOf(
            R.id.search_result_tab_top, R.id.search_result_tab_profiles,
            R.id.search_result_tab_profile_lists, R.id.search_result_tab_boards,
            R.id.search_result_tab_users,
        )
        pageAdapter = PagerAdapter(pageCount = tabNames.size, viewFragment = this)
        binding.resultsPager.adapter = pageAdapter
        // Each tab gets a fixed id so the selection listener can tell which tab is selected
        // regardless of the tab text.
        TabLayoutMediator(binding.searchTopTab, binding.resultsPager) { tab, position ->
            tab.id = tabIds[position]
            tab.text = tabNames[position]
        }.attach()

        // No divider under the profiles tab
        binding.searchTopTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The divider is hidden only while the profiles tab (tabIds[1]) is selected; a
                // null tab shows it.
                binding.searchTopTab.setShowDivider(!(tab != null && tab.id == tabIds[1]))
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }
        })

        launchInViewScope {
            // Null recommendations are skipped. A non-null list hides the context list, shows the
            // recommendation list only if it is non-empty, and shows the upsell view only with an
            // MBTI context.
            viewModel.recommendResults.collect { (keyword, recommends) ->
                if (recommends != null) {
                    binding.rvSearchContext.isVisible = false
                    binding.rvRecommend.isVisible = recommends.isNotEmpty()
                    premiumView?.isVisible = viewModel.usingMbti != null
                    topAdapter.setItems(recommends)
                }
            }
        }
        launchInViewScope {
            // RESET hides the context list and the upsell view, EMPTY shows both, and REQUEST_NEXT
            // turns on the loading footer. Non-null items are submitted whatever the status.
            viewModel.pinTopContent.collectLatest { state ->
                when (state.status) {
                    LoadStatus.RESET -> {
                        binding.rvSearchContext.isVisible = false
                        premiumView?.isVisible = false
                    }

                    LoadStatus.EMPTY -> {
                        binding.rvSearchContext.isVisible = true
                        premiumView?.isVisible = true
                    }

                    LoadStatus.REQUEST_NEXT -> pinnedTopAdapter.setLoadingNext(true)
                    else -> {}
                }
                state.items?.let { pinnedTopAdapter.submitItems(it) }
            }
        }
        launchInViewScope {
            // true shows the tabs and pager, hides both lists, jumps to page 0 and hides the
            // keyboard. false only hides the tabs and pager.
            viewModel.searchVisibleFlow.collect { visible ->
                binding.searchTopTab.isVisible = visible
                binding.resultsPager.isVisible = visible
                if (visible) {
                    binding.rvSearchContext.isVisible = false
                    binding.rvRecommend.isVisible = false
                    binding.resultsPager.setCurrentItem(0, false)
                    binding.searchInput.editText.hideKeyboard()
                }
            }
        }
        launchInViewScope {
            // "More" events map to pages: profiles 1, profile lists 2, boards 3, users 4.
            // selectPage ignores pages that were not built.
            viewModel.screenEvent.collect { event ->
                when (event) {
                    is BoardsMoreEvent -> binding.resultsPager.selectPage(3)
                    is UsersMoreEvent -> binding.resultsPager.selectPage(4)
                    is ProfilesMoreEvent -> binding.resultsPager.selectPage(1)
                    is ProfileListsMoreEvent -> binding.resultsPager.selectPage(2)
                }
            }
        }
    }

    /**
     * An inner class, so each page's "scene" argument can read hasTitle. The index order must
     * match tabIds and the tab names. Because the page count is at most five, the else branch
     * cannot be reached.
     */
    inner class PagerAdapter(val pageCount: Int, viewFragment: Fragment) :
        PDBFragmentStateAdapter(viewFragment) {

        override fun getItemCount() = pageCount

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> SearchTopResultFragment()
                1 -> SearchProfileResultFragment()
                2 -> SearchProfileListResultFragment()
                3 -> SearchBoardResultFragment()
                4 -> SearchUsersResultFragment()
                else -> throw RuntimeException("unsupported tab index of $position")
            }.withArgs { putBoolean("scene", hasTitle) }
        }
    }
}
