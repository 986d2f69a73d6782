/*
 * Shows the detail screen for one collection, in one of three modes picked by the "tag" argument.
 * With no tag, it shows a user-made collection with its items and its like and author controls.
 * With the PROFILE or SUBCATEGORY source text, it lists a user's saved profiles or subcategories.
 * onViewCreated wires the views, starts the first load through the view model, and then collects
 * three sources: the collection state, the delete state and the app event bus. Each collection
 * emission that carries data runs bindCollection, which builds the paged adapter for the mode only
 * while the list has no adapter yet. Header, list and menus all read and write through the shared
 * view model, and clicks end in calls such as removeItem, deleteCollection or toggleLike.
 */
package pdb.app.collections

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.isActive
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showMessage
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.ui.popup.ListPopup.ListPopupItem
import pdb.app.base.wigets.StateLayout
import pdb.app.collections.databinding.FragmentCollectionDetailBinding
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.common.collections.CreateCollectionSheet
import pdb.app.profilebase.ProfileAdapter
import pdb.app.profilebase.ProfileListsAdapter
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.collections.CollectionInfo
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.profile.ProfileInfo
import unnamed.AdLoadState
import unnamed.EventBus as AppEventBus
import unnamed.BehaviorUtils
import unnamed.CollectionEditedEvent
import unnamed.CollectionShareText
import unnamed.CollectionUtils
import unnamed.ConfirmDialog
import unnamed.DisplayUtils
import unnamed.FragmentColorResolver
import unnamed.ImageSource
import unnamed.OnItemChildClickListener as ItemChildClickListener
import unnamed.ItemUpdatedEvent
import unnamed.AppLog as Logger2
import unnamed.NumberFormatter
import unnamed.SaveChangedEvent
import unnamed.SortOptionMapper
import unnamed.SubcategoryInfo
import unnamed.TimestampFormatter
import unnamed.FragmentViewBindingProperty as ViewBindingDelegate
import unnamed.ViewUtils
import unnamed.attachLifecycle
import unnamed.fitStatusBar
import unnamed.scrollToItem
import unnamed.bindLoadState
import unnamed.reload
import unnamed.submitItems

/**
 * Acts as its own click listener for the header views. It is also the child-click listener for
 * whichever list adapter bindCollection creates.
 */
class CollectionDetailFragment : BaseUserNoStateFragment<CollectionDetailViewModel>(R.layout.fragment_collection_detail, CollectionDetailViewModel::class.java), View.OnClickListener, ItemChildClickListener {

    // Binds against the content view when the root is wrapped in a StateLayout.
    private val binding by ViewBindingDelegate { fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            // If the StateLayout reports no content view, binding falls back to the root view
            // itself.
            FragmentCollectionDetailBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentCollectionDetailBinding.bind(fragment.requireView())
        }
    }

    /**
     * Read lazily, and requireNotNull throws on first access when the "id" argument is absent. The
     * event-bus handler compares against this value in every mode, not only in the no-tag mode.
     */
    private val collectionId by lazy { requireNotNull(requireArguments().getString("id")) }

    /**
     * A null or empty value selects the user-collection mode. Otherwise the value is compared
     * against ImageSource.PROFILE.text and ImageSource.SUBCATEGORY.text, and onViewCreated
     * finishes the screen for any other value.
     */
    private val collectionType by lazy { requireArguments().getString("tag") }

    /**
     * At most one of the three adapter fields is filled per view, the one for collectionType; the
     * other two stay null. The event-bus handler relies on this when it picks the first non-null
     * adapter.
     */
    private var collectionItemAdapter: CollectionItemAdapter? = null

    private var profileAdapter: ProfileAdapter? = null

    private var profileListsAdapter: ProfileListsAdapter? = null

    // Pushes the list below the sort filter bar once the bar has been measured.
    private inner class ToolbarMarginRunnable(): Runnable {
        override fun run() {
            // The cast requires the list's parent to hand it margin-capable layout params.
            val params = binding.rvCollectionItems.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = binding.sortFilterView.measuredHeight
            // Reassigning the params is what makes the view request a new layout; changing the
            // margin in place would not trigger one.
            binding.rvCollectionItems.layoutParams = params
        }
    }

    private fun showSortFilter() {
        binding.listStateLayout.excludeViews(binding.sortFilterLayout)
        binding.sortFilterLayout.setVisibility(View.VISIBLE)
        // Runs once, just before the next draw, when sortFilterView has a measured height. Reading
        // the height any earlier could give zero and leave the list under the bar.
        OneShotPreDrawListener.add(binding.sortFilterView, ToolbarMarginRunnable())
    }

    /**
     * Sets up the list for the current mode from a loaded collection. The whole body sits behind
     * the adapter-null check, so later collection emissions find an adapter already set and change
     * nothing here.
     */
    private fun bindCollection(collection: CollectionInfo) {
        // With no author id, nothing is set up. A later emission that has an author id gets
        // another chance, because the adapter is still null.
        val userId = collection.authorID() ?: return
        if (binding.rvCollectionItems.adapter == null) {
            // The isInitialized check keeps the PROFILE sort bar from being initialized a second
            // time.
            if (collectionType == ImageSource.PROFILE.text && !binding.sortFilterView.isInitialized()) {
                binding.sortFilterView.initSortFilterState(
                    sortOptions = if (CollectionUtils.isTooFull(collection)) {
                        defaultViewModel.setProfileSort(SortOptionMapper.fromId(238))
                        profileAdapter?.reload(true)
                        listOf(
                            SortOption(
                                title = getString(pdb.app.wording.R.string.common_just_saved),
                                id = 238,
                                icon = pdb.app.base.R.drawable.ic_sort_filter,
                                iconPadding = 0,
                                textColor = ViewUtils.getColor(requireContext(), pdb.app.base.R.color.gray_03),
                                backgroundColor = ViewUtils.getColor(requireContext(), pdb.app.base.R.color.bg_03)
                            )
                        )
                    } else {
                        // Otherwise one parent option holds seven children. The parent shows the
                        // just-saved title, the same title as the child at index 1, which is the
                        // index selectedIndex names.
                        listOf(
                            SortOption(
                                title = getString(pdb.app.wording.R.string.common_just_saved),
                                id = 230,
                                children = listOf(
                                    SortOption(title = getString(pdb.app.wording.R.string.common_recently_analyzed), id = 237),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_just_saved), id = 238),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_most_saved), id = 236),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_most_analyses), id = 235),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_most_4_letter_votes), id = 231),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_most_enneatype_votes), id = 232),
                                    SortOption(title = getString(pdb.app.wording.R.string.common_recently_typed), id = 239)
                                ),
                                icon = pdb.app.base.R.drawable.ic_sort_filter,
                                selectedIndex = 1,
                                iconPadding = 0,
                                textColor = ViewUtils.getColor(requireContext(), pdb.app.base.R.color.gray_03),
                                backgroundColor = ViewUtils.getColor(requireContext(), pdb.app.base.R.color.bg_03),
                                gravity = Gravity.END
                            )
                        )
                    }
                )
                // This is reached only in PROFILE mode. SUBCATEGORY mode shows its bar from
                // onViewCreated instead, and the no-tag mode never calls showSortFilter.
                showSortFilter()
            }
            // In no-tag mode, the like views are hidden for the author and shown to other users.
            // These settings are provisional, because the collector in onViewCreated runs right
            // after this call and sets the like views again from isLiked and likedCount.
            if (collectionType.isNullOrEmpty()) {
                val isAuthor = UserContext.isCurrentUser(userId)
                binding.ivLike.setVisibility(if (!isAuthor) View.VISIBLE else View.GONE)
                binding.tvLike.setVisibility(if (!isAuthor) View.VISIBLE else View.GONE)
                binding.tvUsername.setVisibility(View.VISIBLE)
                binding.ivCover.setVisibility(View.VISIBLE)
                binding.tvLikes.setVisibility(if (!isAuthor) View.VISIBLE else View.GONE)
                binding.tvLikeCount.setVisibility(if (isAuthor) View.GONE else View.VISIBLE)
                // The adapter is told whether the viewer owns the collection.
                val adapter = CollectionItemAdapter(
                    UserContext.isCurrentUser(collection.authorID())
                ).apply {
                    setItemChildClickListener(this@CollectionDetailFragment)
                }
                collectionItemAdapter = adapter
                // Pages are requested through onLoadMore, which asks the view model for this
                // collection's items. Results arrive through the collectionItems flow collected
                // below, not through the callback.
                binding.rvCollectionItems.adapter = adapter.setupPaging(
                    lifecycle = lifecycle,
                    autoLoad = false,
                    showNoMore = false,
                    stateCallback = binding.listStateLayout.bindLoadState {},
                    onLoadMore = {
                        defaultViewModel.loadCollectionItems(collectionId)
                    }
                )
                // Each emission that carries data is submitted to the adapter; emissions whose
                // data is null are skipped.
                launchInScope {
                    defaultViewModel.collectionItems().collect {
                        it.data()?.let { list ->
                            adapter.submitItems(list)
                        }
                    }
                }
            } else if (collectionType == ImageSource.PROFILE.text) {
                // The !! uses below depend on this field having just been assigned in the same
                // branch.
                profileAdapter = ProfileAdapter().apply {
                    setItemChildClickListener(this@CollectionDetailFragment)
                }
                // Profile pages are keyed by the collection's author id from bindCollection, not
                // by the "uid" argument used for the first load.
                binding.rvCollectionItems.adapter = profileAdapter!!.setupPaging(
                    lifecycle = lifecycle,
                    autoLoad = false,
                    showNoMore = false,
                    stateCallback = binding.listStateLayout.bindLoadState(
                        loadStateCallback = {
                            if (it.isRefresh()) {
                                // When a load is a refresh, for example after a sort change calls
                                // refresh, the list jumps back to the first row so the new order
                                // is seen from the top.
                                binding.rvCollectionItems.scrollToItem(0)
                            }
                        }
                    ),
                    onLoadMore = {
                        defaultViewModel.loadProfiles(userId)
                    }
                )
                launchInScope {
                    defaultViewModel.profiles().collect {
                        it.data()?.let { list ->
                            profileAdapter!!.submitItems(list)
                        }
                    }
                }
            } else if (collectionType == ImageSource.SUBCATEGORY.text) {
                // Built the same way as the PROFILE branch, but it pages subcategories by the
                // author id and submits from the subcategories flow.
                profileListsAdapter = ProfileListsAdapter().apply {
                    setItemChildClickListener(this@CollectionDetailFragment)
                }
                binding.rvCollectionItems.adapter = profileListsAdapter!!.setupPaging(
                    lifecycle = lifecycle,
                    autoLoad = false,
                    showNoMore = false,
                    stateCallback = binding.listStateLayout.bindLoadState(
                        loadStateCallback = {
                            if (it.isRefresh()) {
                                // A refresh after a filter change scrolls back to the first row,
                                // as in the PROFILE branch.
                                binding.rvCollectionItems.scrollToItem(0)
                            }
                        }
                    ),
                    onLoadMore = {
                        defaultViewModel.loadSubcategories(userId)
                    }
                )
                launchInScope {
                    defaultViewModel.subcategories().collect {
                        it.data()?.let { list ->
                            profileListsAdapter!!.submitItems(list)
                        }
                    }
                }
            }
            // Runs once per view, inside the adapter-null guard, after whichever list branch ran.
            binding.barContent.attachLifecycle(lifecycle)
        }
    }

    /**
     * Dispatches on the type of the adapter that raised the click. Each branch reads the item from
     * its own field at the given position, so if that field is null the click is ignored.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is CollectionItemAdapter) {
            val itemAdapter = collectionItemAdapter ?: return
            val item = itemAdapter.getItem(position)
            when (view.id) {
                // All four "more" buttons open the same remove popup for the clicked item. The
                // position is passed on so the view model can drop that row.
                pdb.app.profilebase.R.id.ivFeedMore,
                pdb.app.profilebase.R.id.ivMore,
                pdb.app.profilebase.R.id.ivProfileMore,
                pdb.app.profilebase.R.id.ivSubcategoryMore -> {
                    showItemPopup(view, item, position)
                }
                // A row marked as a removed resource is taken out of the collection at once, with
                // no confirmation, unlike the popup path.
                R.id.tvResourceRemoved -> {
                    defaultViewModel.removeItem(collectionId, item.id, position)
                }
            }
        } else if (adapter is ProfileAdapter) {
            (profileAdapter?.getItem(position) as? ProfileInfo)?.id()?.let {
                // Opens the tapped profile; rows that are not ProfileInfo or have no id do
                // nothing.
                Router.toProfile(it)
            }
        } else if (adapter is ProfileListsAdapter) {
            (profileListsAdapter?.getItem(position) as? SubcategoryInfo)?.id()?.let {
                // Opens the tapped subcategory; rows that are not SubcategoryInfo or have no id do
                // nothing.
                Router.toSubcategory(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the collection item adapter is reset here; the profile and subcategory adapters get
        // no reset call.
        collectionItemAdapter?.reset()
    }

    /**
     * Order matters: views and listeners are wired first, then the first load starts, and the
     * collectors are launched last. An unknown tag or a missing uid finishes the activity and
     * returns before any retry handler or collector is registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.barContent.fitStatusBar()
        // Fades the header content as the scroller's behavior reports progress; a progress of 0.25
        // gives an alpha of 0.75. If contentBarBehavior returns null, no fading is set up.
        BehaviorUtils.contentBarBehavior(binding.contentScroller)?.observeProgress(viewLifecycleOwner.lifecycle) {
            binding.barContent.alpha = 1 - it
        }
        binding.appTopBar.setClickListener(this)
        ViewUtils.roundCorners(binding.ivCover, -1)
        // Both the header bar and the scroller are handed to stateLayout, whose state the
        // collection collector below sets on every emission.
        binding.stateLayout.setContentViews(
            binding.barContent,
            binding.contentScroller
        )
        binding.rvCollectionItems.layoutManager = LinearLayoutManager(requireContext())
        binding.appTopBar.bindTitle(binding.tvFolderName, 12)
        // The list area fills the screen below the top bar.
        binding.barContent.doOnLayout {
            binding.contentScroller.requestLayout()
            // Height is the root minus the top bar; for example, a 2000 px root and a 150 px bar
            // give 1850 px. The scroller is asked to lay out again so the new height takes effect.
            binding.listStateLayout.layoutParams = binding.listStateLayout.layoutParams.apply {
                height = binding.root.measuredHeight - binding.appTopBar.measuredHeight
            }
        }
        binding.ivLike.setOnClickListener(this)
        binding.tvLike.setOnClickListener(this)
        binding.tvUsername.setOnClickListener(this)
        binding.ivCover.setOnClickListener(this)
        // Applies the same height rule to the RecyclerView once, before its first draw. The cast
        // requires a FrameLayout parent.
        OneShotPreDrawListener.add(binding.rvCollectionItems, object : Runnable {
            override fun run() {
                val params = binding.rvCollectionItems.layoutParams as FrameLayout.LayoutParams
                params.height =  binding.root.measuredHeight - binding.appTopBar.measuredHeight
                binding.rvCollectionItems.layoutParams = params
            }
        })
        // No-tag mode adds the more action and loads the collection by id. The tagged modes hide
        // the author and like views and load through the "uid" argument instead.
        if (collectionType.isNullOrEmpty()) {
            binding.appTopBar.addAction(pdb.app.base.R.id.appTopBarMore, pdb.app.base.R.drawable.ic_more, FragmentColorResolver.resolveColor(this, pdb.app.base.R.color.gray_02))
            defaultViewModel.loadCollection(collectionId)
        } else {
            binding.tvUsername.setVisibility(View.GONE)
            binding.ivCover.setVisibility(View.GONE)
            binding.ivLike.setVisibility(View.GONE)
            binding.tvLike.setVisibility(View.GONE)
            binding.tvLikes.setVisibility(View.GONE)
            binding.tvLikeCount.setVisibility(View.GONE)
            val userId = requireArguments().getString("uid")
            // An empty uid is logged and closes the activity. The return skips every handler and
            // collector registered below.
            if (userId.isNullOrEmpty()) {
                Logger2.log("Base", "Collection userId isNullOrEmpty for $collectionType")
                activity?.finish()
                return
            }
            if (collectionType == ImageSource.SUBCATEGORY.text) {
                // When picked, the four filter options reach setSubcategoryFilter by their id, for
                // example 203 for the people entry. The bar is aligned to the start of its frame.
                binding.sortFilterView.initSortFilterState(
                    sortOptions = listOf(
                        SortOption(title = getString(pdb.app.wording.R.string.common_all), id = 201),
                        SortOption(title = getString(pdb.app.wording.R.string.common_people), id = 203),
                        SortOption(title = getString(pdb.app.wording.R.string.common_characters), id = 202),
                        SortOption(title = getString(pdb.app.wording.R.string.common_others), id = 204),
                    )
                )
                binding.sortFilterView.layoutParams = (binding.sortFilterView.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.START
                }
                showSortFilter()
                defaultViewModel.loadUserCollection(userId, requireContext(), ImageSource.SUBCATEGORY)
            } else if (collectionType == ImageSource.PROFILE.text) {
                defaultViewModel.loadUserCollection(userId, requireContext(), ImageSource.PROFILE)
            } else {
                // Any other tag is reported as not found, and the screen closes.
                AppToast.showMessage(getString(pdb.app.wording.R.string.common_resource_not_found))
                requireActivity().finish()
                return
            }
        }
        // Retries the header load with the same branching as the first load. An unknown tag cannot
        // reach this handler, because that case returned above.
        binding.stateLayout.setOnErrorRetryClick {
            if (collectionType.isNullOrEmpty()) {
                defaultViewModel.loadCollection(collectionId)
            } else {
                val userId = requireArguments().getString("uid")
                if (userId.isNullOrEmpty()) {
                    Logger2.log("Base", "Collection userId isNullOrEmpty for $collectionType")
                    activity?.finish()
                    return@setOnErrorRetryClick
                }
                if (collectionType == ImageSource.PROFILE.text) {
                    defaultViewModel.loadUserCollection(userId, requireContext(), ImageSource.PROFILE)
                } else if (collectionType == ImageSource.SUBCATEGORY.text) {
                    defaultViewModel.loadUserCollection(userId, requireContext(), ImageSource.SUBCATEGORY)
                }
            }
        }
        // Retries only the list, by calling reload(true) on the current mode's adapter. If
        // bindCollection has not run yet, the adapter is null and nothing happens.
        binding.listStateLayout.setOnErrorRetryClick {
            if (collectionType.isNullOrEmpty()) {
                collectionItemAdapter?.reload(true)
            } else if (collectionType == ImageSource.PROFILE.text) {
                profileAdapter?.reload(true)
            } else if (collectionType == ImageSource.SUBCATEGORY.text) {
                profileListsAdapter?.reload(true)
            }
        }
        // Returning true tells the sort bar the click was handled. A too-full collection gets a
        // warning toast instead of the sort choices, while a null or normal collection returns
        // false.
        binding.sortFilterView.setMainSortClickInterceptor {
            val collection = defaultViewModel.collectionState().value.data()
            if (collection != null && CollectionUtils.isTooFull(collection)) {
                AppToast.builder().icon(pdb.app.base.R.drawable.ic_warning)
                    .content(
                        getString(pdb.app.wording.R.string.collection_too_full_to_sort_title),
                        getString(pdb.app.wording.R.string.collection_too_full_to_sort_content)
                    )
                    .show()
                return@setMainSortClickInterceptor true
            }
            false
        }
        // Sort changes are ignored until the collection has loaded. PROFILE maps the selection to
        // a sort, and SUBCATEGORY stores the filter id; each then refreshes its adapter. The
        // no-tag mode has no branch here.
        binding.sortFilterView.setOnSortFilterClick {
            val collection = defaultViewModel.collectionState().value.data()
            if (collection != null) {
                if (collectionType == ImageSource.PROFILE.text) {
                    defaultViewModel.setProfileSort(SortOptionMapper.fromSortFilterSelection(it))
                    profileAdapter?.refresh()
                } else if (collectionType == ImageSource.SUBCATEGORY.text) {
                    defaultViewModel.setSubcategoryFilter(it.id())
                    profileListsAdapter?.refresh()
                }
            }
        }

        // stateLayout follows every emission, but the header is bound only when data is present.
        // bindCollection runs first, so the like views it sets are then overwritten below.
        launchInScope {
            defaultViewModel.collectionState().collect {
                binding.stateLayout.setState(it.state())
                val collection = it.data() ?: return@collect
                bindCollection(collection)
                binding.tvItem.setVisibility(View.VISIBLE)
                binding.tvFolderName.text = collection.name()
                ViewUtils.setTextOrGone(binding.tvDesc, collection.desc())
                binding.tvUpdateTime.text = getString(pdb.app.wording.R.string.comment_last_update_x, TimestampFormatter.format(requireContext(), collection.updateTimeMillis()))
                binding.tvItemCount.text = NumberFormatter.formatCount(collection.itemCount())
                // tvLikes and tvLikeCount are shown whenever a liked count is present, for the
                // author as well, overriding the hiding done in bindCollection.
                collection.likedCount()?.let { likeCount ->
                    binding.tvLikes.setVisibility(View.VISIBLE)
                    binding.tvLikeCount.setVisibility(View.VISIBLE)
                    binding.tvLikeCount.text = NumberFormatter.formatCount(likeCount.toInt())
                }
                // isLiked is nullable. Null hides the like button. True shows the filled star with
                // the liked label, and false shows the outline star with the like label. The
                // author never sees the button.
                val addToListsOptionVisible = collection.isLiked()
                val isSelfCollection = UserContext.isCurrentUser(collection.authorID())
                binding.tvLike.setVisibility(if (!isSelfCollection && addToListsOptionVisible != null) View.VISIBLE else View.GONE)
                binding.ivLike.setVisibility(if (!isSelfCollection && addToListsOptionVisible != null) View.VISIBLE else View.GONE)
                if (!isSelfCollection && addToListsOptionVisible != null) {
                    binding.ivLike.setImageResource(
                        if (addToListsOptionVisible) {
                            binding.tvLike.setText(pdb.app.wording.R.string.common_liked)
                            pdb.app.base.R.drawable.ic_star_filled
                        } else {
                            binding.tvLike.setText(pdb.app.wording.R.string.common_like)
                            pdb.app.base.R.drawable.ic_star_stroke
                        }
                    )
                }
                // The author name and cover are bound only in no-tag mode, and only when an author
                // id exists.
                if (collectionType.isNullOrEmpty() && collection.authorID() != null) {
                    binding.tvUsername.setVisibility(View.VISIBLE)
                    binding.ivCover.setVisibility(View.VISIBLE)
                    binding.tvUsername.text = collection.authorName()
                    glide().load(collection.authorCover()).into(binding.ivCover)
                }
            }
        }
        launchInScope {
            defaultViewModel.deleteState().collect {
                // Skips emissions that arrive after the collecting coroutine is no longer active.
                if (!coroutineContext.isActive) {
                    return@collect
                }
                // LOADING shows a blocking message. Any other state dismisses it, and SUCCESS also
                // closes the screen once the deletion has succeeded.
                if (it == AdLoadState.LOADING) {
                    showLoadingMessage(getString(pdb.app.wording.R.string.common_deleting))
                } else {
                    if (it == AdLoadState.SUCCESS) {
                        activity?.finish()
                    }
                    dismissLoading()
                }
            }
        }
        launchInScope {
            // Handles three event types in order. An edit of this collection updates the header
            // text and the view model. An unsave is forwarded together with the active adapter's
            // loader. An item update patches the collection item list.
            AppEventBus.collect { event ->
                if (event is CollectionEditedEvent && event.collectionId() == collectionId) {
                    binding.tvFolderName.text = event.name()
                    binding.tvDesc.text = event.desc()
                    defaultViewModel.updateInfo(event.name(), event.desc())
                    return@collect
                }
                if (event is SaveChangedEvent && !event.isSaved()) {
                    // Only one adapter exists per view, so the elvis chain resolves to the one for
                    // the current mode.
                    val adapter = profileAdapter ?: profileListsAdapter ?: collectionItemAdapter
                    adapter?.loader()?.let { loader ->
                        defaultViewModel.onItemUnsaved(event, loader)
                    }
                    return@collect
                }
                if (event is ItemUpdatedEvent) {
                    collectionItemAdapter?.updateItem(event)
                }
            }
        }
    }

    /**
     * Shared by the top bar and the like, name and cover views. A null view matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            pdb.app.base.R.id.nav_back -> {
                requireActivity().finish()
            }
            pdb.app.base.R.id.appTopBarMore -> {
                // view cannot be null here, because its id matched.
                showMoreMenu(view!!)
            }
            R.id.ivLike, R.id.tvLike -> {
                // The star and its label both toggle the like state of this collection.
                defaultViewModel.toggleLike(collectionId)
            }
            // Opens the author's profile only after the collection has loaded and has an author
            // id.
            R.id.tvUsername, R.id.ivCover -> {
                defaultViewModel.collectionState().value.data()?.let {
                    it.authorID()?.let { userId ->
                        Router.toUser(userId)
                    }
                }
            }
        }
    }

    /**
     * Share is always listed; edit and delete are listed only for the author. The last argument is
     * 0 for the first entry and a dp value otherwise, because each check runs on the list as
     * filled so far: share gets 0, edit gets 1 dp and delete gets 10 dp.
     */
    private fun showMoreMenu(view: View) {
        val context = view.context
        val items = ArrayList<ListPopupItem>()
        // Author status is read from the collection state at the moment the menu opens.
        val isAuthor = UserContext.isCurrentUser(defaultViewModel.collectionState().value.data()?.authorID())
        items.add(
            ListPopupItem(
                pdb.app.base.R.id.common_share,
                context.getString(pdb.app.wording.R.string.common_share),
                pdb.app.base.R.drawable.ic_share_24,
                ViewUtils.getColor(context, pdb.app.base.R.color.gray_01),
                if (items.isNotEmpty()) DisplayUtils.dp(1, context) else 0
            )
        )
        if (isAuthor) {
            items.add(
                ListPopupItem(
                    pdb.app.base.R.id.common_edit,
                    context.getString(pdb.app.wording.R.string.common_edit),
                    pdb.app.base.R.drawable.ic_edit_with_bound,
                    ViewUtils.getColor(context, pdb.app.base.R.color.gray_01),
                    if (items.isNotEmpty()) DisplayUtils.dp(1, context) else 0
                )
            )
        }
        if (isAuthor) {
            items.add(
                ListPopupItem(
                    pdb.app.base.R.id.common_delete,
                    context.getString(pdb.app.wording.R.string.common_delete),
                    pdb.app.base.R.drawable.ic_delete_bin,
                    ViewUtils.getColor(context, pdb.app.base.R.color.sematic_error),
                    if (items.isNotEmpty()) DisplayUtils.dp(10, context) else 0
                )
            )
        }
        ListPopup(context).setItems(items) { clicked ->
            onHeaderMenuClick(this, clicked)
        }.showAt(view)
    }

    /**
     * Receives the fragment explicitly and reads state through it. Edit and share need the loaded
     * collection and return without it, while delete needs only collectionId. The delete result
     * comes back through deleteState, which is collected in onViewCreated.
     */
    private fun onHeaderMenuClick(
        fragment: CollectionDetailFragment,
        view: View
    ) {
        when (view.id) {
            pdb.app.base.R.id.common_edit -> {
                val collection = fragment.defaultViewModel.collectionState().value.data() ?: return
                CreateCollectionSheet.show(
                    fragment.parentFragmentManager,
                    fragment.collectionId,
                    collection.name(),
                    collection.desc()
                )
            }
            pdb.app.base.R.id.common_delete -> {
                fragment.defaultViewModel.deleteCollection(fragment.collectionId)
            }
            pdb.app.base.R.id.common_share -> {
                val parentFragmentManager = fragment.parentFragmentManager
                val collection = fragment.defaultViewModel.collectionState().value.data() ?: return
                ShareToSheet.show(
                    parentFragmentManager, "", CollectionShareText.shareLink(collection), "Collection"
                )
            }
        }
    }

    /**
     * Builds a popup with a single remove entry, anchored on the clicked more button. The item and
     * position are captured for the removal.
     */
    private fun showItemPopup(
        anchor: View,
        collectionItem: CollectionItem,
        position: Int
    ) {
        ListPopup(anchor.context).setItems(
            listOf(
                ListPopupItem(
                    R.id.removeFromCollection,
                    getString(pdb.app.wording.R.string.common_remove),
                    pdb.app.base.R.drawable.ic_remove_save,
                    FragmentColorResolver.resolveColor(this, pdb.app.base.R.color.gray_01)
                )
            )
        ) { view ->
            onRemoveItemClick(anchor, this, collectionItem, position, view)
        }.showAt(anchor)
    }

    /**
     * Handles only the remove entry. It opens a confirm dialog with an outlined cancel button and
     * a filled yes button, and passes the chosen button to onRemoveConfirmed.
     */
    private fun onRemoveItemClick(
        anchor: View,
        fragment: CollectionDetailFragment,
        collectionItem: CollectionItem,
        position: Int,
        view: View
    ) {
        when (view.id) {
            R.id.removeFromCollection -> {
                ConfirmDialog(
                    anchor.context,
                    fragment.getString(pdb.app.wording.R.string.collection_remove_item_confirm_title),
                    fragment.getString(pdb.app.wording.R.string.collection_remove_item_confirm_content)
                ) { clicked ->
                    onRemoveConfirmed(fragment, collectionItem, position, clicked)
                }.setButtons(
                    arrayOf(
                        ConfirmDialog.Button(
                            id = pdb.app.base.R.id.common_cancel,
                            title = fragment.getString(pdb.app.wording.R.string.common_cancel),
                            textColor = FragmentColorResolver.resolveColor(fragment, pdb.app.base.R.color.gray_03),
                            filled = false,
                        ),
                        ConfirmDialog.Button(
                            id = pdb.app.base.R.id.common_ok,
                            title = fragment.getString(pdb.app.wording.R.string.common_YES),
                            textColor = FragmentColorResolver.resolveColor(fragment, pdb.app.base.R.color.sematic_error),
                            filled = true,
                        )
                    )
                ).show()
            }
        }
    }

    /**
     * Only the yes button removes the item, using the position from the original click. Cancel, or
     * any other id, leaves the collection unchanged.
     */
    private fun onRemoveConfirmed(
        fragment: CollectionDetailFragment,
        collectionItem: CollectionItem,
        position: Int,
        view: View,
    ) {
        when (view.id) {
            pdb.app.base.R.id.common_ok -> {
                fragment.defaultViewModel.removeItem(fragment.collectionId, collectionItem.id, position)
            }
        }
    }
}
