package pdb.app.community

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.PDBFragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.R as BaseR
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.wigets.BadgeView
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.track.Track
import pdb.app.inbox.InboxV3Fragment
import unnamed.DimenUtils
import unnamed.FragmentColorResolver
import unnamed.FragmentViewBindingProperty
import unnamed.InboxBadgeHelper
import unnamed.Reselectable
import unnamed.compare

class HomeCommunityTab : BaseUserNoStateFragment<HomeCommunityViewModel>(
    R.layout.fragment_home_community_tab,
    HomeCommunityViewModel::class.java,
    true,
), Reselectable, View.OnClickListener {
    internal val binding by FragmentViewBindingProperty(BindingResolver())

    override fun onReselected() {
        // forward to the fragment shown on the current page
        val matcher: (Fragment) -> Boolean = when (binding.tabPager.currentItem) {
            0 -> { { it.javaClass == HomePersonalityFragment::class.java } }
            1 -> { { it.javaClass == HomeCommunityFragment::class.java } }
            else -> return
        }
        childFragmentManager.fragments.firstOrNull(matcher)?.let { it as? Reselectable }?.onReselected()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            BaseR.id.appTopBaInboxAction -> {
                Router.toInbox()
            }

            BaseR.id.nav_back -> {
                activity?.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appTopBar.setClickListener(this)
        InboxBadgeHelper.attach(binding.appTopBar, this, defaultViewModel, BaseR.color.gray_01, OpenInboxAction)
        binding.appTopBar.setRightEndSpace(DimenUtils.dp(6))
        OneShotPreDrawListener.add(binding.appTopBar, BarBgHeightUpdater(binding.appTopBar, this))

        binding.tabLayout.apply {
            setShowDivider(false)
            binding.appTopBar.setPadding(
                binding.appTopBar.paddingLeft,
                binding.appTopBar.paddingTop,
                binding.appTopBar.paddingRight,
                DimenUtils.dp(12)
            )
        }

        if (activity is CommunityExploreActivity) {
            // show back on the top bar
            binding.appTopBar.addAction(
                BaseR.id.nav_back,
                BaseR.drawable.ic_back_arrow,
                FragmentColorResolver.resolveColor(this, BaseR.color.gray_02)
            )
        }

        val tabList = listOf(
            Tab(R.id.homeCommProfileTab, getString(pdb.app.wording.R.string.personality)),
            Tab(R.id.homeCommExploreTab, getString(pdb.app.wording.R.string.tab_fandoms)),
            Tab(R.id.homeCommChatTab, getString(pdb.app.wording.R.string.chats)),
        )

        val badgeView = BadgeView(requireContext())

        val adapter = object : PDBFragmentStateAdapter(this) {
            private var tabs: List<Tab> = emptyList()

            fun updateTabs(tabs: List<Tab>) {
                if (this.tabs.compare(tabs, TabIdComparator)) {
                    return
                }

                this.tabs = tabs

                binding.tabLayout.removeAllTabs()
                this.tabs.forEachIndexed { index, tab ->
                    binding.tabLayout.newTab().let {
                        it.id = tab.id
                        it.text = tab.name

                        if (tab.id == R.id.homeCommChatTab) {
                            it.view.addView(
                                badgeView, LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    marginStart = DimenUtils.dp(4)
                                }
                            )
                        }
                        binding.tabLayout.addTab(it, index)
                    }
                }

                notifyDataSetChanged()
            }

            override fun getItemCount(): Int {
                return tabs.size
            }

            override fun getItemId(position: Int): Long {
                return tabs[position].id.toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                return tabs.any { it.id.toLong() == itemId }
            }

            override fun createFragment(position: Int): Fragment {
                return when (tabs[position].id) {
                    R.id.homeCommProfileTab -> HomePersonalityFragment()
                    R.id.homeCommExploreTab -> HomeCommunityFragment()
                    R.id.homeCommChatTab -> InboxV3Fragment()
                    else -> throw RuntimeException("unsupported tab index of $position")
                }
            }
        }

        binding.tabPager.registerOnPageChangeCallback(
            PageTabSyncCallback(binding.tabLayout)
        )

        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab?.id == R.id.homeCommFollowingTab) {
                        Track.followingFeedView()
                    }

                    val index = tab?.position ?: return
                    binding.tabPager.setCurrentItem(index, false)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            }
        )

        binding.tabPager.adapter = adapter

        adapter.updateTabs(tabList)
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
        binding.tabPager.isUserInputEnabled = true

        parentFragmentManager.setFragmentResultListener(
            "pickedBoard",
            viewLifecycleOwner
        ) { requestKey, result ->
            when (requestKey) {
                "pickedBoard" -> {
                    val info = result.getParcelable<BasicCoverNameInfo>("BoardInfo") ?: return@setFragmentResultListener
                    Router.toCreatePost(
                        info,
                        result.getBoolean("canPostImages"),
                        null,
                        result.getBoolean("canPostAudio")
                    )
                }
            }
        }
        launch {
            val helper = defaultViewModel.inboxBadgeHelper()
            helper.summaryFlow(false).collectLatest(
                ChatUnreadCollector(badgeView)
            )
        }
    }

    data class Tab(
        val id: Int,
        val name: CharSequence,
    )
}
