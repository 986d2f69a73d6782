/*
 * Shows one personality page, which has a header with the title and planet images, a banner row, a
 * top bar, and a paged wall of profiles that can be shown as a list or a grid. onViewCreated wires
 * every view first. It then starts the view model, loads the personality named by the "id"
 * argument, and collects the profiles, personality and filters flows, each of which updates views
 * when it emits. The scroll behavior's offset drives the header fades. One-shot pre-draw runnables
 * size views once they have been measured. When the fragment is destroyed it may post an in-app
 * rate event.
 */
package pdb.app.personality

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.ui.graphics.Color
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.PDBImageView
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.TabViewV2
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.rate.InAppRateSheet
import pdb.app.common.track.Track
import pdb.app.common.web.PDBHybirdActivity
import pdb.app.compose.widgets.TranslationSwitcher
import pdb.app.personality.databinding.FragmentPersonalityBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.profile.ProfileItem
import pdb.app.repo.typology.Filter
import unnamed.AdItem
import unnamed.AdLoadState
import unnamed.EventBus as AppEventBus
import unnamed.FragmentColorResolver
import unnamed.FragmentViewBindingProperty
import unnamed.LocalI18nUtils
import unnamed.ShareLinkBuilder
import unnamed.ShowInAppRateEvent
import unnamed.TranslationColors
import unnamed.addShapeBackGroundBuilder
import unnamed.alphaBlended
import unnamed.bindLoadState
import unnamed.catchSafely
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxF
import unnamed.findScrollBehavior
import unnamed.isDarkMode
import unnamed.orElse
import unnamed.reload
import unnamed.setCorner
import unnamed.setTextWithEmpty
import unnamed.toColorStateList
import kotlin.math.abs
import pdb.app.base.R as BaseR
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.wording.R as WordingR

/**
 * Handles its own view clicks through onClick, and wall item clicks through onItemClick.
 */
class PersonalityFragment :
    BaseUserNoStateFragment<PersonalityViewModel>(
        R.layout.fragment_personality,
        PersonalityViewModel::class.java,
    ),
    View.OnClickListener, ShowInAppRateEvent {
    /**
     * The binding goes through ViewBindingFactory, which uses requireView, so it can only be read
     * while the fragment has a view.
     */
    val binding: FragmentPersonalityBinding by FragmentViewBindingProperty(ViewBindingFactory())

    /**
     * Read lazily on first access, and null if the argument is missing. It is shown as the title
     * until the loaded personality replaces it.
     */
    private val personalityName by lazy { requireArguments().getString("name") }

    override fun onClose() {
        activity?.finish()
    }

    /**
     * Set from the "tag" argument at the end of onViewCreated. onDestroy reads it together with
     * fromOnboarding.
     */
    private var tagged: Boolean = false
    private var fromOnboarding: Boolean = false
    /**
     * Its items are replaced with info.banners on each personality emission.
     */
    private val bannerAdapter = PlanetBannerCardAdapter()
    /**
     * Returns early only when a grid is requested and the wall already uses one. A list request
     * always installs a new LinearLayoutManager.
     */
    private fun applyLayoutMode(isGrid: Boolean) {
        if (binding.rvResults.layoutManager is GridLayoutManager && isGrid) {
            return
        }
        if (isGrid) {
            binding.rvResults.layoutManager =
                GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false).apply {
                    spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            // Position 0 is the tab header added at adapter index 0, so wall item
                            // i sits at position i + 1. Only profile items that are not ads take
                            // one of the two spans. Everything else, including a null item, fills
                            // the row. Example: position 3 maps to wall item 2, and if that is a
                            // ProfileItem it shares its row with another card. Position 0 always
                            // returns 2.
                            override fun getSpanSize(position: Int): Int {
                                val item = wallAdapter.getItemOrNull(position - 1)
                                // Profile cards share a row, everything else spans the full width
                                val isItemSpan =
                                    position != 0 && item !is AdItem && item is ProfileItem
                                return if (isItemSpan) 1 else 2
                            }
                        }
                }
        } else {
            binding.rvResults.layoutManager =
                LinearLayoutManager(requireContext())
        }

        // Keeps the adapter's mode in step with the layout manager that was just chosen.
        wallAdapter.setGridMode(isGrid)
    }

    /**
     * Its items come from profilesFlow, and it is also the paged adapter behind withPaging.
     */
    private val wallAdapter = PersonalityProfileWallAdapter()
    /**
     * Routes to a profile only when the tapped view is the profile item layout and the item at
     * position is a ProfileItem. Any other item, such as an ad, is ignored.
     */
    override fun onItemClick(
        adapter: BaseAdapter<*>,
        view: View,
        position: Int,
    ) {
        if (view.id == ProfileBaseR.id.layoutItemProfile) {
            (wallAdapter.getItem(position) as? ProfileItem)?.let {
                Router.toProfile(it.id())
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.nav_back -> activity?.onBackPressed()
            BaseR.id.appTopBarShare -> {
                // The link carries the first selected filter id, plus the last id only when it
                // differs from the first. Example: [A] gives (A, null), and [A, B, C] gives (A,
                // C).
                val selectedFilters = binding.categoryFilters.currentSelectedFilters
                val firstFilter = selectedFilters.firstOrNull()
                ShareToSheet.show(
                    parentFragmentManager,
                    "",
                    ShareLinkBuilder.personalityLink(
                        viewModel.currentId(),
                        firstFilter?.id,
                        selectedFilters.lastOrNull()?.takeIf { it != firstFilter }?.id,
                    ),
                    "Personality",
                )
            }

            R.id.tvBubbling -> {
                // Passes tvType's current text in upper case. Before the personality loads, this
                // is the "name" argument.
                PDBHybirdActivity.start(requireContext(), binding.tvType.text.toString().uppercase())
            }

            BaseR.id.translate_action -> {
                // Only the switcher added in onViewCreated carries this id, so the cast matches
                // it.
                val switcher = v as TranslationSwitcher
                switcher.toggleVisible()
                // The view model is updated before LocalI18nUtils is read on the next line. The
                // filters are then refreshed so their labels are drawn again.
                viewModel.setTranslationEnabled(switcher.visible.value)
                wallAdapter.setI18nEnabled(LocalI18nUtils.isLocalI18nEnabled())
                binding.categoryFilters.refresh()
            }
        }
    }

    /**
     * A tab's name is "list" or "grid", and the tab-selected listener compares it to choose the
     * layout mode. iconRes feeds the tab's image view.
     */
    class TabOption(val iconRes: Int, private val tabName: String) : TabViewV2.TabItem {
        override val name: String
            get() {
                return tabName
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts only when the page was opened with "tag" set and not from onboarding.
        if (!fromOnboarding && tagged) AppEventBus.post(InAppRateSheet.ShowInAppRateEvent("Personality"))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        backPressedCallback.isEnabled = true
        fromOnboarding = requireArguments().getBoolean("fromOnboarding", false)

        // Null when the argument is absent. Each element is cast to Filter.
        val filters = requireArguments().getParcelableArray("filters")?.map { it as Filter }
        // May be null. Every later use goes through a null check.
        val behavior = binding.scrollContent.findScrollBehavior()
        behavior?.setSnapEnabled(false)
        behavior?.setNestedScrollEnabled(true)
        behavior?.setHorizontalScrollChild(binding.rvBanner)

        binding.appTopBar.addAction(
            BaseR.id.appTopBarShare,
            BaseR.drawable.ic_share,
            FragmentColorResolver.resolveColor(this, BaseR.color.gray_02),
        )
        // 创建并设置切换器的样式
        val switcher = TranslationSwitcher(requireContext()).apply {
            id = BaseR.id.translate_action
            isGone = true
            style.value = TranslationColors(
                Color(FragmentColorResolver.resolveColor(this@PersonalityFragment, BaseR.color.gray_01)),
                Color(FragmentColorResolver.resolveColor(this@PersonalityFragment, BaseR.color.content_bg)),
                Color(FragmentColorResolver.resolveColor(this@PersonalityFragment, BaseR.color.pbdgreen_04)),
            )
        }
        // 添加到操作栏的自定义插槽
        binding.appTopBar.addCustomView(switcher)
        // Starts fully transparent. The scroll listener fades it in as the header texts fade out.
        val barTitle =
            binding.appTopBar
                .addTitleView("", FragmentColorResolver.resolveColor(this, BaseR.color.gray_02))
                .apply {
                    alpha = 0f
                }
        binding.appTopBar.addStatusBarPadding(binding.ivStartBg)
        binding.appTopBar.addStatusBarMargin(binding.barContent)
        binding.appTopBar.setClickListener(this)
        // Must wait for a pre-draw, because BarLayoutRunnable reads measured heights that are zero
        // before the first layout.
        OneShotPreDrawListener.add(binding.appTopBar, BarLayoutRunnable(binding.appTopBar, this))
        wallAdapter.setOnItemClickListener(this)
        binding.tvBubbling.addShapeBackGroundBuilder()
        binding.tvBubbling.setBackgroundColor(
            FragmentColorResolver.resolveColor(
                this,
                BaseR.color.pbdgreen_04,
            ).alphaBlended(0.1f),
        )

        // Header row with the list/grid tabs aligned to the end. TabWrapperProvider inserts it as
        // the first row of the wall, which is why it carries RecyclerView layout params.
        val tabWrapper =
            FrameLayout(requireContext()).apply {
                addView(
                    TabViewV2(requireContext()).apply {
                        setCreator { tab ->
                            PDBImageView(requireContext()).apply {
                                id = View.generateViewId()
                                setBackgroundResource(BaseR.color.bg_02)
                                setCorner(4)
                                val padding = 4.dp
                                setPadding(padding, padding, padding, padding)
                                imageTintList =
                                    FragmentColorResolver
                                        .resolveColor(this@PersonalityFragment, BaseR.color.gray_03)
                                        .toColorStateList()
                                // Every tab passed to setTabs is a TabOption, so this cast holds
                                // for the tabs set below.
                                setImageResource((tab as TabOption).iconRes)

                                layoutParams =
                                    LinearLayout
                                        .LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                        ).apply {
                                            marginStart = 4.dp
                                            marginEnd = marginStart
                                        }
                            }
                        }
                        setActiveBinder { view ->
                            (view as PDBImageView).apply {
                                imageTintList =
                                    FragmentColorResolver
                                        .resolveColor(this@PersonalityFragment, BaseR.color.gray_03)
                                        .toColorStateList()
                                setBackgroundResource(BaseR.color.bg_02)
                            }
                        }
                        setInactiveBinder { view ->
                            (view as PDBImageView).apply {
                                imageTintList =
                                    FragmentColorResolver
                                        .resolveColor(this@PersonalityFragment, BaseR.color.gray_05)
                                        .toColorStateList()
                                // Inactive tabs lose the rounded background and take the lighter
                                // gray_05 tint.
                                background = null
                            }
                        }
                        setEnableReselected(false)
                        setOnTabSelectedListener { _, tab ->
                            applyLayoutMode(tab.name == "grid")
                        }
                        // Index 0 is "list", so the wall starts in list mode.
                        setTabs(listOf(TabOption(BaseR.drawable.ic_sort_list, "list"), TabOption(BaseR.drawable.ic_sort_grid, "grid")))
                        selectTab(0)
                        setShowDivider(true)
                    },
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        gravity = Gravity.END
                        val mgrn = 8.dp
                        topMargin = mgrn
                        bottomMargin = mgrn
                        marginEnd = 16.dp
                    },
                )
                layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                    )
            }
        // The planet rendering is enabled only in dark mode.
        binding.planetBgView.enablePlanetMode = requireContext().isDarkMode()
        val barHeight = 20.dpToPx(context)
        val bannerHeight = 58.dpToPxF(context)
        if (behavior != null) {
            // it is the behavior's offset value. Example: it = 0.5 gives planet alpha 0.5, and it
            // ≤ 0 caps alpha at 1.
            behavior.addOnOffsetChangedListener(lifecycle) {
                val percentage = (1 - it).coerceAtMost(1f)
                binding.ivNextPlanetOne.alpha = percentage
                binding.ivNextPlanetTwo.alpha = percentage
                // Header texts fade out over the first part of the scroll range
                val titleVisibleP = bannerHeight / abs(behavior.maxOffset())
                val titlePercent = (titleVisibleP - it).coerceAtLeast(0f) / titleVisibleP
                binding.tvType.alpha = titlePercent
                binding.tvPlanet.alpha = titlePercent
                binding.tvFilter.alpha = titlePercent
                binding.tvBubbling.alpha = titlePercent
                // Example: with barHeight at 60 px, it = 0.5 shifts the bar content down by 30 px.
                binding.barContent.translationY = barHeight * it
                // Raises the planet background above its siblings as soon as any offset is
                // applied.
                binding.planetBgView.translationZ = if (it > 0f) 100f else 0f
                barTitle.alpha = 1f - titlePercent
            }
        }
        // Placeholders from the "name" argument, shown until personalityFlow delivers the real
        // title.
        binding.tvType.text = personalityName
        binding.tvBubbling.text =
            getString(WordingR.string.bubbling_personality_entrance, personalityName)
        barTitle.text = personalityName
        Track.planetView()
        // Lays out the scrolling content again once the bar content has its size.
        binding.barContent.doOnLayout {
            binding.scrollContent.requestLayout()
        }
        binding.rvBanner.layoutManager =
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false,
            )

        binding.rvBanner.adapter = bannerAdapter
        binding.tvBubbling.setOnClickListener(this@PersonalityFragment)
        // Observation is tied to the view lifecycle and started before the first load.
        viewModel.startObserving(requireContext(), viewLifecycleOwner.lifecycle)
        // The "id" argument is required; the !! throws if it is missing.
        viewModel.loadPersonality(requireArguments().getString("id")!!)
        // The dropdown is wired only for a non-empty list. Otherwise tvFilter keeps its layout
        // state and has no click listener.
        if (filters != null && filters.isNotEmpty()) {
            // 有数据时显示Filter选择器
            binding.tvFilter.setBackgroundColor(
                FragmentColorResolver.resolveColor(
                    this,
                    BaseR.color.gray_01,
                ).alphaBlended(0.03f),
            )

            // Passes null when no filter matches the current id.
            binding.tvFilter.setTextWithEmpty(
                filters
                    .firstOrNull { it.id == viewModel.currentId() }
                    ?.let { "${it.emoji} - ${it.personality}" },
            )

            // Each popup item's id is its list index, so filters[it.id] maps a choice back to its
            // Filter. A choice clears the category filter, loads that personality, empties the
            // wall and updates the label.
            binding.tvFilter.setOnClickListener { _ ->
                // 创建PopupMenu并添加菜单项
                val popupMenu =
                    ListPopup(requireContext()).setItems(
                        filters.mapIndexed { index, filter ->
                            ListPopup.ListPopupItem(index, "${filter.emoji} - ${filter.personality}")
                        },
                        gravity = Gravity.END,
                        onItemClick = {
                            val selectedFilter = filters[it.id]

                            viewModel.applyFilter(null, null)
                            viewModel.loadPersonality(selectedFilter.id)
                            wallAdapter.clearItems()
                            // 更新选择器文本
                            binding.tvFilter.text = "${selectedFilter.emoji} - ${selectedFilter.personality}"
                        },
                    )

                // 显示菜单锚定在tvFilter下方
                popupMenu.showAt(binding.tvFilter, offsetY = (-20).dp)
            }
        }
        // Retries the personality that is currently selected, which may differ from the "id"
        // argument after a dropdown choice.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.loadPersonality(viewModel.currentId())
        }
        binding.stateLayout.setContentViews(
            binding.barContent,
            binding.scrollContent,
            binding.ivStartBg,
        )
        // Only the last selected filter is applied. An empty selection applies (null, null). The
        // list scrolls to the top before the paging reload.
        binding.categoryFilters.setOnFilterChanged {
            val selectedFilter = it.lastOrNull()
            binding.rvResults.scrollToPosition(0)
            viewModel.applyFilter(selectedFilter?.source, selectedFilter?.id)
            wallAdapter.reload(true)
        }
        binding.listStateLayout.setOnErrorRetryClick {
            wallAdapter.reload(true)
        }
        // A 100 dp footer that shows load-more status. Its retry resumes paging without a full
        // reload.
        val loadingView =
            LoadStatusView(requireContext(), heightDp = 100)
                .apply {
                    setOnErrorRetryClick {
                        wallAdapter.retryLoadMore()
                    }
                }
        val contentWall = binding.rvResults
        val loadStateCallback =
            binding.listStateLayout.bindLoadState {
                // A refresh scrolls back to the top. The footer reflects status only when the wall
                // has items; with an empty wall it is set to NONE.
                if (it.isRefresh()) {
                    binding.rvResults.scrollToPosition(0)
                }
                if (wallAdapter.itemCount > 0) {
                    loadingView.setState(it.status())
                } else {
                    loadingView.setState(AdLoadState.NONE)
                }
            }
        // The built-in empty, load-more and no-more views are turned off because the footer and
        // listStateLayout show those states. pageFlow reads currentId at call time, so reloads
        // follow dropdown changes.
        val adapter =
            wallAdapter.withPaging(
                lifecycle,
                prefetchDistance = 7,
                showEmptyView = false,
                showLoadMore = false,
                showNoMore = false,
                onLoadState = loadStateCallback,
                pageFlow = {
                    viewModel.loadProfiles(viewModel.currentId())
                },
            )
        // The header goes in first and the footer last. This gives position 0 to the header,
        // positions 1..n to the wall and n + 1 to the footer, which is the order the grid span
        // lookup relies on.
        adapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = TabWrapperProvider(tabWrapper)))
        adapter.addAdapter(CustomViewAdapter(onCreateViewHolder = StatusViewProvider(loadingView)))
        contentWall.adapter = adapter

        // Emissions that arrive once the lifecycle is DESTROYED are skipped. A null data value
        // leaves the wall unchanged.
        launchInLifecycle {
            viewModel.profilesFlow()
                .onEach { result ->
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                    result.data?.let { wallAdapter.setItems(it) }
                }.catchSafely()
                .collect()
        }

        launchInLifecycle {
            // Each emission updates the page state. When personality data is present, it also
            // refreshes the texts, the planet images and the banners.
            viewModel.personalityFlow()
                .onEach { result ->
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                    binding.stateLayout.setState(result.state)
                    result.data?.personality?.let { info ->
                        binding.tvType.text = info.title
                        binding.tvBubbling.text =
                            info.chatDescription.orElse(BubblingTitleProvider(this@PersonalityFragment, info))
                        barTitle.text =
                            if (info.showPlanet) {
                                getString(
                                    WordingR.string.personality_title_with_planet,
                                    info.title,
                                )
                            } else {
                                info.title
                            }
                        // A null archetype keeps the previous planet text.
                        info.archetype?.let { archetypeText ->
                            binding.tvPlanet.text = archetypeText
                        }
                        // The planet text becomes invisible but keeps its space, while the two
                        // planet images go fully gone.
                        binding.tvPlanet.isInvisible = !info.showPlanet
                        binding.ivNextPlanetOne.isVisible = info.showPlanet
                        binding.ivNextPlanetTwo.isVisible = info.showPlanet
                        binding.rvBanner.isVisible = info.banners.isNotEmpty()
                        bannerAdapter.setItems(info.banners)
                        // Images are requested only when the planet is shown. A null picURL is
                        // passed to load unchanged.
                        if (info.showPlanet) {
                            glide.load(info.leftImage?.picURL).into(binding.ivNextPlanetOne)
                            glide.load(info.rightImage?.picURL).into(binding.ivNextPlanetTwo)
                        }
                        // Added again on each emission, so the behavior's extra offset follows the
                        // new banner height once it is measured.
                        OneShotPreDrawListener.add(
                            binding.rvBanner,
                            BannerLayoutRunnable(binding.rvBanner, behavior, this@PersonalityFragment),
                        )
                    }
                }.catchSafely()
                .collect()
        }
        // Both may be null. They are passed to setFilters on each filters emission.
        val fromPid = requireArguments().getString("pid")
        val fromCid = requireArguments().getString("cid")

        launchInLifecycle {
            viewModel.filtersFlow()
                .onEach { result ->
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                    result.data?.let { filterResult ->
                        binding.categoryFilters.setFilters(
                            filterResult.filters ?: emptyList(),
                            fromPid,
                            fromCid,
                            filterResult.planet,
                        )
                        // Mirrors the global i18n flag into the switcher's state.
                        switcher.visible.value = LocalI18nUtils.isLocalI18nEnabled()
                        // The switcher is only offered when the first filter has a localized name
                        val firstItem =
                            filterResult.filters?.firstOrNull() as? PersonalityViewModel.PersonalityFilterItem
                        switcher.isVisible =
                            !firstItem?.filter?.i18n?.let { LocalI18nUtils.localized(it) }.isNullOrEmpty()
                    }
                }.catchSafely()
                .collect()
        }
        // Read last. onDestroy only uses it, so reading it here is sufficient.
        tagged = requireArguments().getBoolean("tag")
    }
}
