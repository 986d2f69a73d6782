/*
 * Shows a user's database screen. A host fragment reads a BasicCoverNameInfo argument, puts its
 * cover in the top bar, and attaches a two-tab pager that hands each page the user id under "uid".
 * ProfilePager lists profiles with a sort filter, and ProfileListPage lists profile lists without
 * one. Both pages use the same layout and view model class: a paging adapter's placeholder action
 * asks the view model to load, and coroutines collect the view model's item and total flows into
 * the adapter and the total label. Tapping a row routes by that item's id.
 */
package pdb.app.user.database

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import pdb.app.base.common.SortOption
import pdb.app.base.common.TabPagerAttach
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseFragment
import pdb.app.base.ui.BaseStateFragment
import pdb.app.base.wigets.StateLayout
import pdb.app.profilebase.ProfileAdapter
import pdb.app.profilebase.ProfileListsAdapter
import pdb.app.repo.profile.ProfileItem
import pdb.app.user.R
import pdb.app.user.databinding.FragmentUesrDatabaseInfoBinding
import pdb.app.user.databinding.LayoutTotalSortAndListBinding
import unnamed.AppTopBarHeader
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemClickListener
import unnamed.ProfileListItem as ProfileListsItem
import unnamed.getColorCompat
import unnamed.scrollToPositionWithOffset
import unnamed.roundCorners as setCornerRadius
import unnamed.toSortRequest
import unnamed.withArgs
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR
import unnamed.bindLoadState

/**
 * Host fragment. The only click it acts on is the back button, which finishes the whole activity.
 */
class UserDatabaseInfoFragment : BaseFragment<UserDatabaseInfoViewModel>(
    R.layout.fragment_uesr_database_info,
    UserDatabaseInfoViewModel::class.java,
    true
), View.OnClickListener {

    /**
     * Resolved through the factory, so it is only usable once the fragment's view exists, from
     * onViewCreated onward.
     */
    private val binding: FragmentUesrDatabaseInfoBinding by FragmentViewBindingProperty(UserDatabaseBindingFactory)

    /**
     * A null view or any other id falls through and does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == BaseR.id.nav_back) {
            requireActivity().finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topBar =
            AppTopBarHeader(binding.appTopBar, true, getString(WordingR.string.database))

        // requireArguments throws if no bundle was set, and requireNotNull throws if
        // "id_cover_name" is absent. The id becomes each page's "uid" and the cover becomes the
        // avatar image.
        val data = requireNotNull(requireArguments().getParcelable<BasicCoverNameInfo>("id_cover_name"))

        topBar.avatar.setCornerRadius(-1)
        placeholderRequest.load(data.cover).into(topBar.avatar)

        // The fragment itself receives the top bar's clicks, and onClick filters them down to the
        // back button.
        binding.appTopBar.setClickListener(this)

        // Tab titles and ids

        val tabStringValues = arrayOf(
            getString(WordingR.string.common_profiles),
            getString(WordingR.string.common_profile_lists)
        )
        // Kept in the same order as tabStringValues: profiles first, then profile lists.
        val tabIdValues = arrayOf(
            R.id.tab_database_profile,
            R.id.tab_database_profile_list
        )

        // The lambda receives a tab id and builds a new page for it. Any id other than the two
        // listed throws, so adding a tab needs both a new entry in tabIdValues and a branch here.
        TabPagerAttach(
            binding.tabLayout,
            binding.viewPager,
            tabStringValues,
            tabIdValues,
            true
        ).attach(this) { tabId ->
            when (tabId) {
                R.id.tab_database_profile -> {
                    // This "uid" is what the page's lazy userId reads later. Without it, that
                    // page's requireNotNull throws on first use.
                    ProfilePager().withArgs {
                        putString("uid", data.id)
                    }
                }

                R.id.tab_database_profile_list -> {
                    ProfileListPage().withArgs {
                        putString("uid", data.id)
                    }
                }
                else -> throw RuntimeException(
                    "unsupported tab id[$tabId] for ${
                        UserDatabaseInfoFragment::class.java.name
                    }"
                )
            }
        }

    }

    // Binds to the StateLayout's content view when the fragment root is a StateLayout
    private object UserDatabaseBindingFactory : (Fragment) -> FragmentUesrDatabaseInfoBinding {
        /**
         * If the StateLayout has no content view, the root view itself is bound instead.
         */
        override fun invoke(frag: Fragment): FragmentUesrDatabaseInfoBinding = when (val view = frag.requireView()) {
            is StateLayout -> FragmentUesrDatabaseInfoBinding.bind(
                view.contentView() ?: frag.requireView()
            )
            else -> FragmentUesrDatabaseInfoBinding.bind(frag.requireView())
        }
    }

    /**
     * Profile-list tab. It shares layout_total_sort_and_list with ProfilePager but hides the sort
     * filter and has no sort handling.
     */
    class ProfileListPage : BaseStateFragment<UserDatabaseInfoViewModel>(
        R.layout.layout_total_sort_and_list,
        UserDatabaseInfoViewModel::class.java,
        true
    ), OnItemClickListener {

        private val binding: LayoutTotalSortAndListBinding by FragmentViewBindingProperty(ProfileListBindingFactory)
        val adapter = ProfileListsAdapter()
        /**
         * Lazy, so the argument is read on first use rather than at construction; a missing "uid"
         * throws at that point.
         */
        private val userId: String by lazy { requireNotNull(requireArguments().getString("uid")) }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding.rvResults.setLayoutManager(LinearLayoutManager(requireContext()))
            // The paged adapter's placeholder action asks the view model to load this user's
            // profile lists. The collector below is what pushes profileLists into the adapter.
            binding.rvResults.setAdapter(
                adapter.withPaging(
                    lifecycle = lifecycle,
                    protectedLoadMore = false,
                    showEmptyView = false,
                    loadState = stateLayout.bindLoadState {},
                    placeholderAction = { defaultViewModel.loadProfileLists(userId) }
                )
            )
            // The error state's retry button re-runs loading through adapter.refresh(true).
            stateLayout.setOnErrorRetryClick {
                adapter.refresh(true)
            }

            // Profile lists have no sort filter
            binding.searchFilterView.setVisibility(View.GONE)

            adapter.setOnItemClickListener(this)

            // Collect list items and the total count
            launchOnView {
                // Each emission replaces the items through setItems, while ProfilePager uses
                // submitItems for its list.
                defaultViewModel.profileLists.collect { adapter.setItems(it) }
            }

            launchOnView {
                // x_total is a format string, filled with each emitted total.
                defaultViewModel.profileListsTotal.collect { binding.tvTotal.text = getString(WordingR.string.x_total, it) }
            }
        }

        /**
         * The row is read from the fragment's own adapter field, not from the adapter parameter.
         * The cast throws ClassCastException if the row is not a ProfileListsItem; otherwise the
         * subcategory screen for that list id opens.
         */
        override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
            val profileListId = (this.adapter.getItem(position) as ProfileListsItem).id()
            Router.toSubcategory(profileListId)
        }

        /**
         * Same StateLayout unwrapping as the host's factory, here for the shared list layout.
         */
        private object ProfileListBindingFactory : (Fragment) -> LayoutTotalSortAndListBinding {
            override fun invoke(frag: Fragment): LayoutTotalSortAndListBinding = when (val view = frag.requireView()) {
                is StateLayout -> LayoutTotalSortAndListBinding.bind(
                    view.contentView() ?: frag.requireView()
                )
                else -> LayoutTotalSortAndListBinding.bind(frag.requireView())
            }
        }
    }

    /**
     * Profile tab: the same paged list layout plus a sort filter that stores a new sort on the
     * view model and reloads.
     */
    class ProfilePager : BaseStateFragment<UserDatabaseInfoViewModel>(
        R.layout.layout_total_sort_and_list,
        UserDatabaseInfoViewModel::class.java,
        true
    ), OnItemClickListener {

        private val binding: LayoutTotalSortAndListBinding by FragmentViewBindingProperty(ProfilePagerBindingFactory)
        val adapter = ProfileAdapter()
        private val userId: String by lazy { requireNotNull(requireArguments().getString("uid")) }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            binding.rvResults.run {
                layoutManager = LinearLayoutManager(requireContext())
                itemAnimator = null

                // Qualified with this@ProfilePager because inside run, the bare name adapter means
                // the RecyclerView's own property.
                adapter = this@ProfilePager.adapter.withPaging(
                    lifecycle = lifecycle,
                    protectedLoadMore = false,
                    showEmptyView = false,
                    loadState = stateLayout.bindLoadState {
                        // After a refresh the list jumps back to its first row instead of keeping
                        // the previous scroll offset.
                        if (it.isRefresh()) {
                            binding.rvResults.scrollToPositionWithOffset(0)
                        }
                    },
                    placeholderAction = {
                        defaultViewModel.loadProfiles(userId)
                    },
                )
            }
            // As in ProfileListPage, retrying from the error state calls adapter.refresh(true).
            stateLayout.setOnErrorRetryClick {
                adapter.refresh(true)
            }

            adapter.setOnItemClickListener(this)

            launchOnView {
                // Emissions go through submitItems rather than setItems.
                defaultViewModel.profiles.collect { adapter.submitItems(it) }
            }

            launchOnView {
                defaultViewModel.profilesTotal.collect {
                    // The label is rewritten with each emitted total, filled into the x_total
                    // format string.
                    binding.tvTotal.text = getString(WordingR.string.x_total, it)
                }
            }

            // A single top-level option holds five children. The top level and the last child
            // share the common_most_saved title but carry different ids, 230 and 236. The chosen
            // option is converted by toSortRequest in the click handler below.
            binding.searchFilterView.setOptions(
                listOf(
                    SortOption(
                        title = getString(WordingR.string.common_most_saved),
                        id = 230,
                        children = listOf(
                            SortOption(
                                title = getString(WordingR.string.common_just_added),
                                id = 234
                            ),
                            SortOption(
                                title = getString(WordingR.string.common_most_4_letter_votes),
                                id = 231
                            ),
                            SortOption(
                                title = getString(WordingR.string.common_most_enneatype_votes),
                                id = 232
                            ),
                            SortOption(
                                title = getString(WordingR.string.common_most_analyses),
                                id = 235
                            ),
                            SortOption(
                                title = getString(WordingR.string.common_most_saved),
                                id = 236
                            ),
                        ),
                        icon = BaseR.drawable.ic_sort_filter,
                        selectMode = 1,
                        selectedIndex = 0,
                        textColor = requireContext().getColorCompat(BaseR.color.gray_03),
                        backgroundColor = requireContext().getColorCompat(BaseR.color.bg_03)
                    )
                )
            )
            // The sort is stored before reload is called, so any load that the reload starts runs
            // with the new sort already in place.
            binding.searchFilterView.setOnSortFilterClick {
                defaultViewModel.setSort(it.toSortRequest())
                adapter.reload()
            }
        }

        override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
            // Reads the row from the field adapter; a row that is not a ProfileItem throws
            // ClassCastException. Otherwise the profile with that id opens.
            val id = (this.adapter.getItem(position) as ProfileItem).id()
            Router.toProfile(id)
        }

        /**
         * A third copy of the StateLayout unwrapping, bound to the shared list layout.
         */
        private object ProfilePagerBindingFactory : (Fragment) -> LayoutTotalSortAndListBinding {
            override fun invoke(frag: Fragment): LayoutTotalSortAndListBinding = when (val view = frag.requireView()) {
                is StateLayout -> LayoutTotalSortAndListBinding.bind(
                    view.contentView() ?: frag.requireView()
                )
                else -> LayoutTotalSortAndListBinding.bind(frag.requireView())
            }
        }
    }

}
