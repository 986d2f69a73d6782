/*
 * Shows a category screen: a top bar with share, add and translation actions, a header with the
 * category name and discussion board, a pager of subcategory rows, and a sortable list of
 * profiles. onViewCreated wires all views, calls viewModel.attach before loadCategory, and starts
 * collectors on infoFlow, pageFlow and subcategoryFlow that fill the header, list and pager. The
 * paging adapters are bound to viewModel.pageCategories and viewModel.pageSubcategories for the
 * same category id. The id comes from the fragment arguments and is reused by the retry handlers.
 * Clicks from the top bar, search box and discussion row all go through onClick, and list taps go
 * through onItemClick.
 */
package pdb.app.profilebase.category

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdb.app.base.R
import pdb.app.base.common.CategorySearchContext
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.ListUiState
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.track.Track
import pdb.app.compose.widgets.TranslationSwitcher
import pdb.app.profilebase.ProfileAdapter
import pdb.app.profilebase.databinding.FragmentCategoryBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.profile.ProfileItem
import unnamed.AdLoadState
import unnamed.FragmentViewBindingProperty
import unnamed.ShareLinks as LinkBuilder
import unnamed.OnItemClickListener
import unnamed.SubcategoryRow
import unnamed.SwitcherStyle
import unnamed.bindLoadState
import unnamed.catchErrors
import unnamed.getColorCompat as colorOf
import unnamed.dp as dpToPx
import unnamed.dpToPxInt
import unnamed.findScrollBehavior
import unnamed.findTranslation as findTranslationForUserLocale
import unnamed.formatCount
import unnamed.getColorCompat as resolveColor
import unnamed.toSortKey
import unnamed.toWebUrl
import kotlin.math.abs

class CategoryFragment :
    BaseUserNoStateFragment<CategoryViewModel>(
        pdb.app.profilebase.R.layout.fragment_category, CategoryViewModel::class.java, true
    ), View.OnClickListener, OnItemClickListener {
    // The binding is taken from the StateLayout's content view when the root is wrapped in one
    val binding: FragmentCategoryBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            // If the StateLayout has no content view, the root view is bound instead, so bind
            // always gets a view.
            FragmentCategoryBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentCategoryBinding.bind(fragment.requireView())
        }
    }
    /**
     * The view model's pageFlow and infoFlow, the sort control and the retry handlers all push
     * into this one adapter, so its state lasts as long as the fragment.
     */
    val profileAdapter = ProfileAdapter()

    fun search(s: String? = null) {
        val context = requireContext()
        val activity = activity
        // Options stay null when the fragment is not attached to an activity, and the search then
        // opens without the shared-element transition on the search box.
        val options = activity?.let { it ->
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                it,
                binding.searchInput,
                "searchInput"
            )
        }
        // searchContext stays null until infoFlow holds loaded category data, so a search started
        // before loading carries no category.
        Router.toSearch(
            context, s, options,
            searchContext = viewModel.infoFlow.value.data?.let {
                CategorySearchContext(
                    it.id, it.name, it.catIcon.picURL
                )
            }
        )
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is ProfileAdapter) {
            // A position whose item is not a ProfileItem returns without navigating.
            val profile = profileAdapter.getItem(position) as? ProfileItem ?: return
            Router.toProfile(profile.id())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nav_back -> {
                activity?.finish()
            }

            pdb.app.profilebase.R.id.layoutDiscussion -> {
                // Does nothing until the category is loaded or when it has no board.
                viewModel.infoFlow.value.data?.let {
                    it.board?.let { board ->
                        Router.toBoard(board.id)
                    }
                }
            }

            R.id.appBarShare -> {
                viewModel.infoFlow.value.data?.let {
                    // When the category has no property, the `?: return` leaves onClick at once,
                    // so neither the sheet is shown nor the share is tracked.
                    ShareToSheet.show(
                        parentFragmentManager,
                        "", LinkBuilder.buildCategoryUrl(it.property?.id ?: return, it.id),
                        "Category"
                    )
                    // Runs only after the sheet was shown, so a share is tracked only when a URL
                    // could be built.
                    Track.categoryShare(it.id, it.name)
                }

            }

            R.id.appTopBarAdd -> {
                viewModel.infoFlow.value.data?.let {
                    // Like share, this needs both the property id and the category id and returns
                    // silently when the property is missing.
                    WebBrowserActivity.launch(
                        requireContext(), LinkBuilder.buildCategoryUrl(
                            it.property?.id ?: return, it.id
                        ).toWebUrl()
                    )
                }
            }

            pdb.app.profilebase.R.id.searchInput -> {
                search()
            }

            R.id.translate_action -> {
                // The cast holds because only the TranslationSwitcher added in onViewCreated is
                // given this id.
                val switch = v as TranslationSwitcher
                switch.toggleVisible()
                // The switch is toggled first, so the view model receives the new visible state,
                // not the old one.
                viewModel.updateFollowState(switch.visible.value)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subcategoryPagerAdapter = TopSubcategoryPagerAdapter()
        binding.appTopBar.addAction(
            R.id.appBarShare, R.drawable.ic_share_filled, colorOf(
                R.color.pbdgreen_04
            )
        )
        binding.appTopBar.addAction(
            R.id.appTopBarAdd, R.drawable.ic_add_plus, colorOf(
                R.color.gray_02
            )
        )
        val translateSwitcher = TranslationSwitcher(requireContext()).apply {
            style.value = SwitcherStyle(
                iconTint = Color(colorOf(R.color.gray_01)),
                backgroundTint = Color(colorOf(R.color.window_bg)),
                borderColor = Color(colorOf(R.color.pbdgreen_04))
            )
            id = R.id.translate_action
            visibility = View.GONE
        }
        // The switcher starts hidden; the infoFlow collector shows it only when the category has a
        // translation.
        binding.appTopBar.addCustomView(translateSwitcher)
        binding.appTopBar.setClickListener(this)
        binding.searchInput.setOnClickListener(this)
        // Typing is disabled; tapping only opens the search screen through onClick.
        binding.searchInput.disableInput = true
        binding.barContent.findScrollBehavior()
            ?.setScrollProgress(1f)
        // The bar content's scroll behavior is set to full progress before the top bar is bound to
        // peek at it.
        binding.appTopBar.bindPeekContent(binding.barContent, 0)
        // The result list fills the space left below the top bar and the list header
        binding.appTopBar.doOnPreDraw {
            // Runs once, just before the first draw, when the three heights have been measured.
            // Example: root 2000px, top bar 300px, list header 150px gives the list 1550px.
            binding.rvResults.updateLayoutParams {
                height =
                    binding.root.measuredHeight - binding.appTopBar.measuredHeight - binding.layoutListTop.measuredHeight
            }
        }
        binding.layoutDiscussion.setOnClickListener(this)
        // The fragment needs an "id" string argument; `!!` throws if it is absent.
        val id = requireArguments().getString("id")!!
        // attach must come before loadCategory so the view model has the context and view
        // lifecycle when loading starts.
        viewModel.attach(requireContext(), viewLifecycleOwner.lifecycle)
        viewModel.loadCategory(id)
        binding.rvResults.layoutManager = LinearLayoutManager(requireContext())

        // One dropdown whose four children carry their own ids; the chosen option is turned into a
        // sort key by toSortKey when clicked. selectedIndex 0 starts on the first child.
        binding.sortFilterView.setOptions(
            listOf(
                SortOption(
                    title = getString(pdb.app.wording.R.string.common_hot),
                    id = 4,
                    children = listOf(
                        SortOption(getString(pdb.app.wording.R.string.common_hot), 4),
                        SortOption(getString(pdb.app.wording.R.string.common_top), 2),
                        SortOption(getString(pdb.app.wording.R.string.common_new), 1),
                        SortOption(getString(pdb.app.wording.R.string.common_a_z), 10),
                    ),
                    icon = R.drawable.ic_sort_filter,
                    selectMode = 1,
                    selectedIndex = 0,
                    textColor = requireContext().resolveColor(R.color.gray_03),
                    backgroundColor = requireContext().resolveColor(R.color.bg_03),
                    gravity = Gravity.END,
                ),
            )
        )
        binding.sortFilterView.setOnSortFilterClick {
            // Scrolling to the top first keeps the list from staying at an old offset while it is
            // reloaded under the new sort.
            binding.rvResults.scrollToPosition(0)
            viewModel.setSort(it.toSortKey())
            profileAdapter.resetState(true)
        }

        binding.stateLayout.setContentViews(
            binding.barContent,
            binding.scrollContent
        )

        // Local to this view creation, so the category view is tracked once each time the view is
        // created, not on every emission.
        var isFirst = true
        launch {
            viewModel.infoFlow.onEach {
                // Emissions that arrive after the lifecycle is destroyed are dropped before any
                // view is touched.
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                // The state layout follows the status even when there is no data yet; the rest of
                // this block needs loaded data.
                binding.stateLayout.setState(it.status)
                val item = it.data ?: return@onEach
                // When the user's type is unknown the hint falls back to "INFP".
                binding.searchInput.setHint(getString(
                    pdb.app.wording.R.string.search_local_find_all_x_in_y,
                    userContext().userInfo().value?.mbti() ?: "INFP", item.name
                ))
                val translation = item.i18n?.findTranslationForUserLocale()
                // The translation is shown only if one exists and translationOn is set; otherwise
                // the plain name. Example: translation "Filmes", translationOn false gives
                // item.name.
                val title =
                    if (translation != null) (if (item.translationOn) translation else null) ?: item.name else item.name
                // An empty translation hides the switcher even though the title logic above would
                // still use it when non-null.
                translateSwitcher.visibility =
                    if (translation.isNullOrEmpty()) View.GONE else View.VISIBLE
                translateSwitcher.visible.value = item.translationOn
                binding.tvCatName.text = title
                val discussionInfo = item.board
                binding.layoutDiscussion.visibility =
                    if (discussionInfo != null) View.VISIBLE else View.GONE
                // With no board the count text is set to null, matching the hidden discussion row.
                binding.tvDiscussionsCount.text =
                    discussionInfo?.let { formatCount(it.memberCount) }
                if (isFirst) {
                    isFirst = false
                    Track.categoryView(item.id, item.name)
                }
                // The profile list follows the same translation flag as the header title.
                profileAdapter.setTranslationOn(item.translationOn)
            }.catchErrors().collect()
        }

        // Used as the list footer, appended after the profile items further down.
        val loadStatusView = LoadStatusView(requireContext(), heightDp = 100, showNoMore = true)

        // A full-screen error retries everything: category info, the subcategory pager and the
        // profile list.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.loadCategory(id)
            subcategoryPagerAdapter.reload()
            profileAdapter.reload()
        }

        loadStatusView.setOnErrorRetryClick {
            // The footer retry reloads only the profile list.
            profileAdapter.reload()
        }

        binding.listStateLayout.setOnErrorRetryClick {
            // The list-level error view refreshes the whole profile list instead of just
            // reloading.
            profileAdapter.refreshAll()
        }

        binding.subCategoryPager.apply {
            // All offsets are converted once to pixels for the page transformer below.
            val onePageOffset = dpToPx(17, this@CategoryFragment.context)
            // The neighbouring page is scaled to 0.88, so scaleRange is 0.12 and the alpha span
            // downOffsetFractional is 0.8.
            val scaleRange = 1f - 0.88f
            val pageMargin = dpToPxInt(10, this@CategoryFragment.context)
            val upOffset = dpToPxInt(6, this@CategoryFragment.context)
            val downOffsetFractional = 1f - 0.2f

            // Stacked-card effect: neighbouring pages are shrunk, faded and shifted
            fun applyPageTransform(
                page: View,
                position: Float,
            ) {
                // Half the height lost by shrinking, so a shrunken page moves down to keep its top
                // aligned with the centre page.
                val shrinkTopOffset = page.measuredHeight * scaleRange / 2
                when {
                    // Pages two slots right stay fully shrunk and faded, sliding left by up to
                    // onePageOffset as they approach slot 1; at position 2 they are not shifted.
                    position > 1 && position <= 2 -> {
                        page.apply {
                            translationY = shrinkTopOffset
                            alpha = 0.2f
                            scaleX = 0.88f
                            scaleY = 0.88f
                            translationX = -onePageOffset * (2 - position)
                        }
                    }

                    // Exactly 0 and 1 match here first. Example: position 0.5 gives progress 0.5,
                    // alpha 0.2 + 0.8*0.5 = 0.6, scale 0.88 + 0.12*0.5 = 0.94 and translationX
                    // -onePageOffset/2; position 0 gives alpha 1, scale 1 and no shift.
                    position in 0f..1f -> {
                        val progress = 1 - position
                        val shrinkProgress = 1 - progress
                        page.apply {
                            translationY = page.measuredHeight * scaleRange * shrinkProgress / 2
                            alpha = 0.2f + downOffsetFractional * progress
                            scaleX = 0.88f + scaleRange * progress
                            scaleY = scaleX
                            translationX = -onePageOffset * shrinkProgress
                        }
                    }

                    // A page leaving to the left shrinks and fades the same way, but moves right
                    // by an amount that grows with abs(position); at -1 it is at scale 0.88 and
                    // alpha 0.2.
                    position >= -1 && position <= 0 -> {
                        val progress = 1 + position
                        page.apply {
                            translationY =
                                page.measuredHeight * scaleRange * (1 - progress) / 2
                            alpha = 0.2f + downOffsetFractional * progress
                            scaleX = 0.88f + progress * scaleRange
                            scaleY = scaleX
                            translationX =
                                (pageMargin + upOffset * scaleX + (page.measuredWidth - upOffset) * scaleRange) * abs(
                                    position
                                )
                        }
                    }

                    // Beyond -1 the page keeps the -1 look and its right shift keeps growing with
                    // abs(position).
                    position > -2 && position < -1 -> {
                        page.apply {
                            translationY = shrinkTopOffset
                            alpha = 0.2f
                            scaleX = 0.88f
                            scaleY = 0.88f
                            translationX =
                                (pageMargin + upOffset * scaleX + (page.measuredWidth - upOffset) * scaleRange) * abs(position)
                        }
                    }

                    else -> {
                        // Pages farther away are reset to their untransformed state, so a recycled
                        // page carries no earlier transform.
                        page.translationX = 0f
                        page.alpha = 1f
                        page.scaleX = 1f
                        page.scaleY = 1f
                        page.translationY = 0f
                    }
                }
            }
            // Keeps one page on each side laid out so the neighbouring cards drawn by the
            // transformer exist.
            offscreenPageLimit = 1
            setPageTransformer { page, position ->
                applyPageTransform(page, position)
            }
        }
        // Only the first load result can call requestTransform, and only when its first argument
        // is above zero; the flag is cleared after the first result either way.
        var firstTimeFillPager = true
        binding.subCategoryPager.adapter = subcategoryPagerAdapter.bindPaging(
            lifecycle,
            pageSize = 2,
            enableLoadMore = false,
            showEmptyView = false,
            showErrorView = false,
            onLoadResult = { i, _ ->
                if (firstTimeFillPager && i > 0) {
                    binding.subCategoryPager.requestTransform()
                }
                firstTimeFillPager = false
            },
            flow = { page ->
                viewModel.pageCategories(id).map {
                    // Subcategories are grouped three per pager page. Example: 7 items give rows
                    // of 3, 3 and 1.
                    ListUiState(
                        it.items?.chunked(3)?.map { chunk ->
                            SubcategoryRow(chunk)
                        },
                        it.status,
                        isRefresh = it.isRefresh
                    )
                }
            }
        )
        binding.listStateLayout.setStatusViewOffset(
            1,
            dpToPxInt(80, requireContext())
        )
        profileAdapter.setOnItemClickListener(this)
        val profileConcatAdapter =
            profileAdapter.bindPaging(
                lifecycle,
                initSwipe = false,
                enableLoadMore = false,
                showEmptyView = false,
                showErrorView = false,
                onLoadResult = binding.listStateLayout.bindLoadState {
                    // A refreshed list, including one after a sort change, starts from its top.
                    if (it.isRefresh) {
                        binding.rvResults.scrollToPosition(0)
                    }
                    // The footer shows a status only while the list has items; an empty list sets
                    // NONE, leaving the state to listStateLayout.
                    if (profileAdapter.getItemCount() > 0) {
                        loadStatusView.setState(it.status)
                    } else {
                        loadStatusView.setState(AdLoadState.NONE)
                    }
                },
                flow = { page ->
                    viewModel.pageSubcategories(id)
                }
            )
        // The footer adapter is appended after the profile items so the load status view sits at
        // the end of the list.
        profileConcatAdapter.addAdapter(CustomViewAdapter { loadStatusView })
        binding.rvResults.adapter = profileConcatAdapter
        launch {
            viewModel.pageFlow.onEach {
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                // Only successful emissions with data reach the adapter; loading and error states
                // are left to the paging load result.
                if (it.status == AdLoadState.SUCCESS) {
                    it.data?.let { items ->
                        profileAdapter.submit(items)
                    }
                }
            }.catchErrors().collect()
        }
        launch {
            viewModel.subcategoryFlow.onEach {
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                val data =
                    it.takeIf { it.status != AdLoadState.LOADING && it.data != null }?.data ?: return@onEach
                // An empty list hides both the heading and the pager rather than showing an empty
                // pager.
                binding.tvTopList.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
                binding.subCategoryPager.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
                // Rows are built the same way as in the pager's paging flow, three subcategories
                // per page.
                subcategoryPagerAdapter.submit(data.chunked(3).map { SubcategoryRow(it) })
            }.catchErrors().collect()
        }
    }
}
