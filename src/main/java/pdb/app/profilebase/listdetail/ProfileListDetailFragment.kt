/*
 * Builds the detail screen for one subcategory, identified by the "id" argument, and the three
 * list tabs below it. onViewCreated sets up the top bar actions, label chips, a rotating hot-post
 * ticker, a sort menu and the tab pager, then starts the view model's load. The fragment collects
 * detailState to fill the ticker, the save icon and the translate switch. Each Pager reads
 * detailState from the ProfileListDetailViewModel it obtains and reloads its own list whenever
 * detail data arrives. Sort choices reach the character and cast pages through applySortFilter,
 * which stores the sort in the view model and then refreshes that page's adapter.
 */
package pdb.app.profilebase.listdetail

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.MaterialShapeDrawable

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive

import pdb.app.base.R as BaseR
import pdb.app.base.common.SortOption as SortFilterSelection
import pdb.app.base.common.SortOption
import pdb.app.base.common.SubcategorySearchContext
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.PDBImageView
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.common.track.Track
import pdb.app.compose.widgets.TranslationSwitcher
import pdb.app.profilebase.ProfileAdapter
import pdb.app.profilebase.ProfileCastAdapter
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentProfileListDetailBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.profile.ProfileItem
import pdb.app.wording.R as WordingR

import unnamed.ActionGuard
import unnamed.ColorHelper
import unnamed.CoreUtils
import unnamed.DimenUtils
import unnamed.DropRefreshController
import unnamed.FragmentColorResolver
import unnamed.FragmentViewBindingProperty
import unnamed.LabelVotes
import unnamed.bindLoadState
import unnamed.OnItemClickListener
import unnamed.ScrollBehaviors
import unnamed.ShareLinks
import unnamed.SortKeys
import unnamed.ImageSource as TargetType
import unnamed.TopBarStyler
import unnamed.TranslationSettings
import unnamed.TranslationSwitcherStyle
import unnamed.UrlUtils
import unnamed.ViewPaddingUtils
import unnamed.ViewUtils
import unnamed.imageLoader

/**
 * Handles clicks for every action on the screen through onClick, so each clickable view is matched
 * by its id there.
 */
class ProfileListDetailFragment :
    BaseUserNoStateFragment<ProfileListDetailViewModel>(
        R.layout.fragment_profile_list_detail,
        ProfileListDetailViewModel::class.java,
        true
    ),
    View.OnClickListener {

    /**
     * Views are reached through this property, which casts the factory's binding to
     * FragmentProfileListDetailBinding, so it is usable only while the fragment has a view.
     */
    val binding by FragmentViewBindingProperty { fragment: ProfileListDetailFragment ->
        ViewBindingFactory()(fragment) as FragmentProfileListDetailBinding
    }
    /**
     * Kept so the detailState collector can mark the save action as selected; it stays null until
     * onViewCreated adds the action.
     */
    private var saveButton: ImageButton? = null

    companion object

    /**
     * Gives labelVotes the chip list together with a factory and a binder; a null result from
     * newLabels becomes an empty list, which leaves no chips.
     */
    private fun setLabels(labels: LabelVotes) {
        binding.labelVotes.setItems(
            labels.newLabels(requireContext()) ?: emptyList(),
            { context: Context ->
                LinearLayout(context).apply {
                    background = MaterialShapeDrawable()
                    addView(PDBImageView(context))
                    addView(PBDTextView(context))
                }
            }
        ) { layout: LinearLayout, item ->
            val icon = layout[0] as PDBImageView
            val name = layout[1] as PBDTextView
            val background = layout.background as MaterialShapeDrawable
            // An icon URL that is null or empty hides the icon, and tinting and image loading then
            // happen only for chips that show one.
            val hideIcon = item.iconUrl().isNullOrEmpty()
            if (!hideIcon) {
                icon.imageTintList = ColorStateList.valueOf(item.color())
                imageLoader().load(item.iconUrl()).into(icon)
            }
            icon.visibility = if (hideIcon) View.GONE else View.VISIBLE
            // The outline, the icon tint and the text all take the item's color, so each chip
            // appears in one color.
            background.setStrokeColor(ColorStateList.valueOf(item.color()))
            name.text = item.label()
            name.setTextColor(item.color())
        }
    }

    /**
     * Opens search with a shared-element transition named "searchInput"; options stay null when
     * the fragment has no activity, and Router receives that null.
     */
    private fun openSearch(query: String? = null) {
        val context = requireContext()
        val options = activity?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                it,
                binding.searchInput, "searchInput"
            )
        }
        // The search is scoped to the loaded subcategory; before detail data exists, or when it
        // has no subcategory, searchContext is null.
        val searchContext = viewModel.detailState().value.data()?.subcategory?.let {
            SubcategorySearchContext(
                it.id,
                it.name,
                it.catIcon?.picURL
            )
        }
        Router.toSearch(context, query, options, searchContext = searchContext)
    }

    /**
     * Every branch except nav_back, translate_action and searchInput needs loaded detail data and
     * returns quietly without it.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.postClickArea -> {
                val detail = viewModel.detailState().value.data() ?: return
                val boardId = detail.boardId()
                // With no board yet, creating one goes through ActionGuard; once the view model
                // emits on actionResult, the collector in onViewCreated reloads the detail and
                // picks up the board id.
                if (boardId.isNullOrEmpty()) {
                    ActionGuard.guard(requireContext()) {
                        viewModel.createBoard(detail.id())
                    }
                } else {
                    Router.toBoard(boardId)
                }
            }

            R.id.ivSave -> {
                val detail = viewModel.detailState().value.data() ?: return
                ViewUtils.animateClick(view, lifecycle)
                // An item already saved opens the folder picker and is tracked, while an unsaved
                // one is saved directly; only the picker path records the Track event.
                if (detail.beenSavedByMe()) {
                    PickCollectionFolderSheet.show(
                        parentFragmentManager,
                        PickCollectionArgs(userContext().userId(), TargetType.SUBCATEGORY.text, detail.id())
                    )
                    Track.subcategorySave(detail.id(), detail.name())
                } else {
                    viewModel.save(detail)
                }
            }

            // Shares the view model's URL, or a subcategory link built from the detail id when
            // shareUrl returns null.
            pdb.app.base.R.id.appBarShare -> {
                val detail = viewModel.detailState().value.data() ?: return
                ShareToSheet.show(
                    parentFragmentManager,
                    "",
                    viewModel.shareUrl() ?: ShareLinks.subcategoryLink("", "", detail.id()),
                    "Subcategory"
                )
                Track.subcategoryShare(detail.id(), detail.name())
            }

            // Opens the same address that share would use, converted with UrlUtils.toWebUrl, in
            // the in-app browser.
            pdb.app.base.R.id.appTopBarAdd -> {
                val detail = viewModel.detailState().value.data() ?: return
                WebBrowserActivity.launch(
                    requireContext(),
                    UrlUtils.toWebUrl(viewModel.shareUrl() ?: ShareLinks.subcategoryLink("", "", detail.id()))
                )
            }

            pdb.app.base.R.id.nav_back -> {
                requireActivity().finish()
            }

            R.id.tvWiki -> {
                val detail = viewModel.detailState().value.data() ?: return
                ShowWikiDetailFragment.newInstance(
                    ShowWikiDetailFragment.WikiInfo(
                        detail.name(),
                        detail.wiki(),
                        detail.coverUrl(),
                        TargetType.SUBCATEGORY,
                        detail.id(),
                        detail.creditSummary()
                    )
                )
                    .show(parentFragmentManager, "ShowWikiDetailFragment")
            }

            // The label chips and the main cover both open the category; nothing happens while
            // categoryId is null.
            R.id.labelVotes, R.id.ivMainCover -> {
                val detail = viewModel.detailState().value.data() ?: return
                val categoryId = detail.categoryId() ?: return
                Router.toCategory(categoryId)
            }

            // Unlike openSearch, this builds the search context from the detail's own id, name and
            // catUrl and uses no transition.
            pdb.app.base.R.id.ivSearch -> {
                val detail = viewModel.detailState().value.data() ?: return
                Router.toSearch(
                    requireContext(), null, null, searchContext = SubcategorySearchContext(
                        detail.id(),
                        detail.name(),
                        detail.catUrl()
                    )
                )
            }

            // The switch is toggled first and read afterwards, so the value saved to
            // TranslationSettings and passed to the view model is the new state.
            pdb.app.base.R.id.translate_action -> {
                val switcher = view as TranslationSwitcher
                switcher.toggle()
                TranslationSettings.setEnabled(switcher.translated.value)
                viewModel.setTranslate(switcher.translated.value)
            }

            R.id.searchInput -> {
                openSearch()
            }
        }
    }

    /**
     * Starts the ticker again each time the screen resumes; the isFlipping check keeps a running
     * flipper from being started twice.
     */
    override fun onResume() {
        super.onResume()
        if (!binding.hotPostFlipper.isFlipping) {
            binding.hotPostFlipper.startFlipping()
        }
    }

    /**
     * Setup order matters: the id must be read before anything else, collectors start before
     * viewModel.attach, and the pager and sort views must exist before the refresh and retry
     * callbacks read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views fade as the page scrolls and are also passed to the pull-to-refresh
        // controller.
        val multiScroller = listOf(
            binding.barContent,
        )
        ViewPaddingUtils.padStatusBar(binding.barContent)
        // Without an "id" argument the activity is finished and setup stops here, so no load is
        // ever started.
        val id = requireArguments().getString("id") ?: run {
            activity?.finish()
            return
        }
        TopBarStyler.setup(
            binding.appTopBar,
            this, userContext(), BaseR.color.gray_01
        ) {}
        // The view returned by addAction is kept in saveButton for the selected state set later.
        saveButton = binding.appTopBar.addAction(
            R.id.ivSave,
            BaseR.drawable.ic_save,
            FragmentColorResolver.color(this, BaseR.color.gray_01)
        )
        binding.searchInput.setOnClickListener(this)
        binding.searchInput.disableInput = true
        // The translate switch stays hidden until the first detail data arrives, and its starting
        // state comes from the stored TranslationSettings value.
        val translateAction = TranslationSwitcher(requireContext())
        translateAction.style.value = TranslationSwitcherStyle(
            Color(FragmentColorResolver.color(this, BaseR.color.gray_01)),
            Color(FragmentColorResolver.color(this, BaseR.color.content_bg)),
            Color(FragmentColorResolver.color(this, BaseR.color.pbdgreen_04))
        )
        translateAction.id = pdb.app.base.R.id.translate_action
        translateAction.visibility = View.GONE
        translateAction.translated.value = TranslationSettings.isEnabled()
        binding.appTopBar.addAction(
            pdb.app.base.R.id.appTopBarAdd,
            R.drawable.ic_add_plus.let { BaseR.drawable.ic_add_plus },
            FragmentColorResolver.color(this, BaseR.color.gray_02)
        )
        binding.appTopBar.addCustomView(translateAction)

        viewModel.load(id)
        // The header alpha is 1 minus the scroll progress; for example, a progress of 0.25 gives
        // an alpha of 0.75.
        binding.appTopBar.bindScrollView(binding.contentScroller, viewLifecycleOwner.lifecycle) { progress: Float ->
            multiScroller.forEach { it.alpha = 1f - progress }
        }
        binding.appTopBar.findViewById<ImageView?>(R.id.appBarShare)?.imageTintList =
            ColorHelper.toColorStateList(FragmentColorResolver.color(this, BaseR.color.pbdgreen_04))
        ViewUtils.changeVisibility(
            binding.appTopBar.findViewById<View>(pdb.app.base.R.id.ivPeekCover)!!,
            View.INVISIBLE
        )
        binding.appTopBar.bindPeekContent(
            binding.barContent, DimenUtils.dp(1, requireContext())
        )

        // If the header is already laid out with no layout pending, the scroller is laid out again
        // right away; otherwise a listener waits for the header's next layout, removes itself so
        // it runs only once, and then requests the scroller's layout.
        binding.barContent.let { topContent ->
            if (!topContent.isLayoutRequested && ViewCompat.isLaidOut(topContent)) {
                binding.contentScroller.requestLayout()
            } else {
                topContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        binding.contentScroller.requestLayout()
                    }
                })
            }
        }
        // The header and the profile lists are the content that stateLayout shows or replaces with
        // its loading and error views.
        binding.stateLayout.setContentViews(binding.barContent, binding.layoutProfiles)
        val appTopBar = binding.appTopBar
        // The top bar's height is known only after measuring, so it is read just before the first
        // draw and used as the scroller's top padding, which starts the content below the bar.
        OneShotPreDrawListener.add(appTopBar) {
            val contentScroller = binding.contentScroller
            contentScroller.setPadding(
                contentScroller.paddingLeft,
                appTopBar.height,
                contentScroller.paddingRight,
                contentScroller.paddingBottom
            )
        }

        // The order of these titles fixes the tab positions used by createFragment (0 characters,
        // 1 casts, 2 crews), and its size sets the page count.
        val titles = listOf(
            getString(WordingR.string.subcategory_filter_characters),
            getString(WordingR.string.subcategory_filter_casts),
            getString(WordingR.string.subcategory_filter_crews),
        )

        binding.layoutFilter.setTabs(titles)
        binding.layoutFilter.selectTab(0)
        ViewUtils.changeVisibility(binding.ivMainCover, View.GONE)
        ViewUtils.roundCorners(binding.layoutProfiles, DimenUtils.dpF(16, requireContext()))

        binding.postClickArea.setOnClickListener(this)
        binding.ivMainCover.setOnClickListener(this)
        binding.appTopBar.setClickListener(this)
        binding.ivMainCover.setOnClickListener(this)
        binding.tvWiki.setOnClickListener(this)
        binding.labelVotes.setOnClickListener(this)

        binding.hotPostFlipper.flipInterval = 2000 // 2000ms
        binding.hotPostFlipper.setAutoStart(true)

        // The incoming post slides up from 20 dp below while fading in; the outgoing one moves up
        // 20 dp, fades out and shrinks to 95%.
        val translationYPx = DimenUtils.dpF(20, requireContext())
        binding.hotPostFlipper.setInAnimation(
            ObjectAnimator.ofPropertyValuesHolder(
                Unit,
                PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y, translationYPx, 0f
                ),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1f)
            ).apply {
                // Each animation takes 350 ms, well inside the 2000 ms flip interval.
                duration = 350
            }
        )
        binding.hotPostFlipper.setOutAnimation(
            ObjectAnimator.ofPropertyValuesHolder(
                Unit,
                PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y, 0f, -translationYPx
                ),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.95f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.95f)
            ).apply {
                duration = 350
            }
        )
        // The ticker starts empty and is filled by the detailState collector below.
        val flipperAdapter = PostFlipperAdapter()
        binding.hotPostFlipper.adapter = flipperAdapter

        // These are the choices in the sort menu; each id is later turned into a sort key by
        // SortKeys.toKey.
        val sortList = listOf(
            SortOption(getString(WordingR.string.common_hot), 4),
            SortOption(getString(WordingR.string.common_top), 2),
            SortOption(getString(WordingR.string.common_new), 1),
            SortOption(getString(WordingR.string.common_a_z), 10),
        )
        // There is one parent option whose children are sortList; selectedIndex 0 starts with the
        // first child, matching the parent's title.
        binding.sortFilterView.setOptions(
            listOf(
                SortOption(
                    title = getString(WordingR.string.common_hot), id = 4, children = sortList,
                    icon = BaseR.drawable.ic_sort_filter,
                    selectMode = 1,
                    selectedIndex = 0,
                    textColor = ViewUtils.getColor(requireContext(), BaseR.color.gray_03),
                    backgroundColor = ViewUtils.getColor(
                        requireContext(),
                        BaseR.color.bg_03
                    ),
                    gravity = Gravity.END
                )
            )
        )

        // Tabs: 0 = characters, 1 = casts, 2 = crews
        val pagerAdapter = object : ProfileListPagerAdapter(this) {
            // Three pages, one for each title.
            override fun getItemCount(): Int = titles.size

            // Positions 0 and 1 read the sort menu's current choice through sortFilterProvider;
            // every other position becomes the crews page, which has no sort. Every page receives
            // the "id" argument, which its pagerId requires.
            override fun createFragment(position: Int): Fragment {
                val pager: Pager = when (position) {
                    0 -> ProfilesPager().also { it.sortFilterProvider = { binding.sortFilterView.current() } }
                    1 -> CastsPager().also { it.sortFilterProvider = { binding.sortFilterView.current() } }
                    else -> CrewsPager()
                }
                pager.arguments = Bundle().apply { putString("id", id) }
                return pager
            }
        }
        binding.tabPagers.adapter = pagerAdapter
        // The `!!` throws if ScrollBehaviors finds no behavior for the scroller.
        val scrollBehavior = ScrollBehaviors.from(binding.contentScroller)!!
        // Pull-to-refresh fades the same header views; the callback does nothing once the fragment
        // has no view, because binding needs one.
        DropRefreshController(
            binding.dropLoading, multiScroller, scrollBehavior,
            duration = 600L,
            refreshCallback = {
                if (this.view != null) {
                    // Only when the current option has a sub-filter is that sub-filter passed to
                    // the page now showing; the detail is then reloaded, which also triggers each
                    // page's refresh.
                    binding.sortFilterView.current().subFilter()?.let {
                        (pagerAdapter.getFragment(binding.tabPagers.currentItem) as? Pager)
                            ?.applySortFilter(it)
                    }
                    viewModel.load(id)
                }
            }
        )

        // On retry the current sort goes to the character and cast pages before the detail is
        // reloaded; pages not yet created come back null from getFragment and are skipped.
        binding.stateLayout.setOnErrorRetryClick {
            val sortFilter = binding.sortFilterView.current()
            (pagerAdapter.getFragment(0) as? Pager)?.applySortFilter(sortFilter)
            (pagerAdapter.getFragment(1) as? Pager)?.applySortFilter(sortFilter)
            viewModel.load(id)
        }

        // A new sort choice reaches only pages 0 and 1, since crews have no sort.
        binding.sortFilterView.setOnSortFilterClick { sortFilter ->
            (pagerAdapter.getFragment(0) as? Pager)?.applySortFilter(sortFilter)
            (pagerAdapter.getFragment(1) as? Pager)?.applySortFilter(sortFilter)
        }
        // Swiping is turned off, so tabs change only through the tab strip below.
        binding.tabPagers.setUserInputEnabled(false)
        val tabSelectedListener = TabSelectedListener(titles, this, pagerAdapter)
        // Positions outside the titles are ignored. The selected page gets the current sort, which
        // does nothing on the crews page because it keeps the empty base method.
        binding.layoutFilter.setOnTabSelectedListener { position, tab ->
            if (position !in titles.indices) return@setOnTabSelectedListener
            tabSelectedListener(binding.layoutFilter, tab)
            (pagerAdapter.getFragment(position) as? Pager)
                ?.applySortFilter(binding.sortFilterView.current())
        }
        // Emissions without data are skipped, so the translate switch stays hidden and the ticker
        // empty until the first successful load.
        launch {
            viewModel.detailState().collect { state ->
                val detail = state.data() ?: return@collect
                translateAction.visibility = View.VISIBLE
                flipperAdapter.submit(detail.hotPost())
                saveButton?.isSelected = detail.beenSavedByMe()
            }
        }
        // Labels are applied only while the coroutine is active and the lifecycle is at least
        // CREATED, and null label values are skipped.
        launch {
            val scope = this
            val ownerLifecycle = lifecycle
            CoreUtils.guardFlow(
                viewModel.labelState().onEach { labels ->
                    if (scope.isActive && ownerLifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        labels?.let { setLabels(it) }
                    }
                }
            ).collect()
        }
        // Every value from actionResult reloads the detail for the same id, so the results of
        // board creation or saving appear in detailState.
        launch {
            viewModel.actionResult().collect {
                viewModel.load(id)
            }
        }
        // Called last, after all collectors are running.
        viewModel.attach(requireContext(), viewLifecycleOwner.lifecycle)
    }

    /**
     * Base page: onCreateView builds a full-size StateLayout around a RecyclerView. Subclasses use
     * both in onViewCreated through `!!`, which relies on onCreateView having run first.
     */
    abstract class Pager : Fragment() {
        var stateLayout: StateLayout? = null
            private set
        var recyclerView: RecyclerView? = null
            private set

        /**
         * Created on first use through FragmentColorResolver.obtainViewModel and read by all three
         * page types.
         */
        val viewModel: ProfileListDetailViewModel by lazy {
            FragmentColorResolver.obtainViewModel(this, ProfileListDetailViewModel::class.java, true)
        }

        /**
         * Does nothing by default; CrewsPager does not override it, so sort changes never reach
         * crews.
         */
        open fun applySortFilter(sortFilter: SortFilterSelection) {

        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val layout = StateLayout(requireContext())
            stateLayout = layout
            // -1 is MATCH_PARENT in both directions.
            layout.layoutParams = ViewGroup.LayoutParams(-1, -1)
            layout.setShowByFadeOut(false)
            val list = RecyclerView(requireContext()).apply {
                id = View.generateViewId()
                layoutManager = LinearLayoutManager(requireContext())
            }
            recyclerView = list
            layout.addView(list, FrameLayout.LayoutParams(-1, -1))
            layout.setStatusViewOffset(1, DimenUtils.dp(60))
            layout.setContentViews(recyclerView!!)
            return layout
        }
    }

    /**
     * Paged list of characters, where tapping a row opens that profile.
     */
    class ProfilesPager : Pager(), OnItemClickListener {
        override fun applySortFilter(sortFilter: SortFilterSelection) {
            // Both the parent choice and the optional sub-filter become sort keys; without a
            // sub-filter the second key is null. The refresh that follows reloads the list.
            viewModel.setProfilesSort(SortKeys.toKey(sortFilter), sortFilter.subFilter()?.let { SortKeys.toKey(it) })
            profileAdapter.refresh()
        }

        /**
         * Set by the parent's createFragment; while it is null the error retry does nothing.
         */
        var sortFilterProvider: (() -> SortFilterSelection?)? = null
        /**
         * Read on first use and throws when the "id" argument is missing.
         */
        private val pagerId: String by lazy {
            requireNotNull(requireArguments().getString("id"))
        }
        private val profileAdapter = ProfileAdapter()

        override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
            // Assumes every row in ProfileAdapter is a ProfileItem; any other type would throw on
            // the cast.
            val profile = profileAdapter.getItem(position) as ProfileItem
            Router.toProfile(profile.id())
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Retry applies the sort menu's current choice again and reloads, just as a new sort
            // choice would.
            stateLayout!!.setOnErrorRetryClick {
                sortFilterProvider?.invoke()?.let {
                    viewModel.setProfilesSort(SortKeys.toKey(it), it.subFilter()?.let { sub -> SortKeys.toKey(sub) })
                    profileAdapter.refresh()
                }
            }

            profileAdapter.setOnItemClickListener(this)
            // loadOnStart is false, so the first page load comes from the detailState collector
            // below, once detail data is present.
            recyclerView!!.adapter = profileAdapter.setupPaging(
                lifecycle,
                loadOnStart = false,
                loadStateListener = stateLayout!!.bindLoadState {},
                customLoad = {
                    viewModel.profilesFlow(pagerId)
                }
            )
            // Each non-null detail, including reloads from pull-to-refresh, retry or actions,
            // refreshes the list; collectLatest drops work from an older emission when a newer one
            // arrives.
            FragmentColorResolver.launch(this) {
                viewModel.detailState()
                    .map { it.data() }
                    .collectLatest { detail ->
                        if (detail != null) {
                            profileAdapter.refresh()
                        }
                    }
            }
        }
    }

    /**
     * Same flow as ProfilesPager, but uses the cast sort and ProfileCastAdapter, and rows have no
     * click handling.
     */
    class CastsPager : Pager() {
        override fun applySortFilter(sortFilter: SortFilterSelection) {
            viewModel.setCastsSort(
                SortKeys.toKey(sortFilter),
                sortFilter.subFilter()?.let { SortKeys.toKey(it) })
            castAdapter.refresh()
        }

        var sortFilterProvider: (() -> SortFilterSelection?)? = null
        private val pagerId: String by lazy {
            requireNotNull(requireArguments().getString("id"))
        }
        private val castAdapter = ProfileCastAdapter()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            stateLayout!!.setOnErrorRetryClick {
                sortFilterProvider?.invoke()?.let {
                    viewModel.setCastsSort(SortKeys.toKey(it), it.subFilter()?.let { sub -> SortKeys.toKey(sub) })
                    castAdapter.refresh()
                }
            }

            recyclerView!!.adapter = castAdapter.setupPaging(
                lifecycle,
                loadOnStart = false,
                loadStateListener = stateLayout!!.bindLoadState {},
                customLoad = {
                    viewModel.castsFlow(pagerId)
                }
            )
            FragmentColorResolver.launch(this) {
                viewModel.detailState()
                    .map { it.data() }
                    .collectLatest { detail ->
                        if (detail != null) {
                            castAdapter.refresh()
                        }
                    }
            }
        }
    }

    /**
     * Crews are not paged: loadCrews fetches them, the crews() flow delivers them, and setData
     * replaces the adapter's contents.
     */
    class CrewsPager : Pager(), OnItemClickListener {
        private val pagerId: String by lazy {
            requireNotNull(requireArguments().getString("id"))
        }
        private val profileAdapter = ProfileAdapter()

        override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
            val profile = profileAdapter.getItem(position) as ProfileItem
            Router.toProfile(profile.id())
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Retry starts the crew load again in a new coroutine.
            stateLayout!!.setOnErrorRetryClick {
                FragmentColorResolver.launch(this) {
                    viewModel.loadCrews(pagerId)
                }
            }
            // Starts a crew load as soon as the view exists; the detailState collector below loads
            // again for each non-null detail.
            FragmentColorResolver.launch(this) {
                viewModel.loadCrews(pagerId)
            }
            recyclerView!!.adapter = profileAdapter
            FragmentColorResolver.launch(this) {
                val ownerLifecycle = lifecycle
                // Crew lists are applied only while the lifecycle is at least CREATED.
                CoreUtils.guardFlow(
                    viewModel.crews().onEach { crews ->
                        if (ownerLifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            profileAdapter.setData(crews)
                        }
                    }
                ).collect()
            }
            FragmentColorResolver.launch(this) {
                viewModel.detailState()
                    .map { it.data() }
                    .collectLatest { detail ->
                        if (detail != null) {
                            viewModel.loadCrews(pagerId)
                        }
                    }
            }
            profileAdapter.setOnItemClickListener(this)
        }
    }

    /**
     * Supplies one text row per hot post to the ticker; submit replaces the list only when its
     * contents differ.
     */
    class PostFlipperAdapter : android.widget.BaseAdapter() {
        private val items = ArrayList<PostItem>()

        fun submit(newItems: List<PostItem>) {
            // Items are compared with the data-class equals, which covers both content and color;
            // an equal list returns early and skips notifyDataSetChanged.
            if (CoreUtils.isSameList(newItems, items) { first: PostItem, second: PostItem -> first == second }) {
                return
            }
            // The new items are copied into this adapter's own list, so later changes to the
            // caller's list do not reach it.
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * A recycled PBDTextView is reused as it is; otherwise a new one is styled with green
         * text, 12sp size, two lines ending in an ellipsis and 12 dp vertical padding. The text is
         * set on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val textView = convertView as? PBDTextView ?: PBDTextView(parent!!.context).apply {
                setTextColor(ViewUtils.getColor(context, BaseR.color.pbdgreen_04))
                gravity = Gravity.CENTER_VERTICAL
                textSize = 12f
                maxLines = 2
                val top = DimenUtils.dp(12, context)
                val bottom = DimenUtils.dp(12, context)
                setPadding(paddingLeft, top, paddingRight, bottom)
                ellipsize = TextUtils.TruncateAt.END
            }
            textView.text = items[position].content
            return textView
        }
    }

    /**
     * One ticker entry. getView shows only content, but color is part of equality and so affects
     * submit's comparison.
     */
    data class PostItem(
        val content: String,
        private val color: Int,
    )
}
