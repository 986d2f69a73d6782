/*
 * Binds a profile page to its view model's state flow. The state layout shows loading, error or
 * content, and once data arrives the page fills the header, passes the data and board to the
 * shared profile state, and loads the cover with Glide. Two fixed tabs are built through a
 * FragmentStateAdapter, and reselecting a tab is forwarded to its page when that page supports it.
 * A load runs only when the held profile id differs from the argument.
 */
package pdb.app.user.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import pdb.app.base.ui.BaseFragment
import pdb.app.profilebase.ProfileShareState
import pdb.app.user.R
import pdb.app.user.databinding.FragmentProfileDetailBinding
import pdb.app.user.profile.community.ProfileCommunityFragment
import pdb.app.user.profile.personality.ProfilePersonalityFragment
import unnamed.AdLoadState
import unnamed.ReselectableFragment
import unnamed.launchTask
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

/**
 * A PDB profile's page ("/user/profile", argument "id"): its cover, name and subcategory over two
 * tabs, the analyses written on it ([ProfilePersonalityFragment]) and its community board.
 */
class ProfileDetailFragment : BaseFragment<ProfileDetailViewModel>(
    R.layout.fragment_profile_detail,
    ProfileDetailViewModel::class.java,
    true
) {

    /**
     * Throws if the argument is missing; it is read lazily, so arguments are accessed only on
     * first use.
     */
    private val profileId: String by lazy { requireNotNull(requireArguments().getString("id")) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentProfileDetailBinding.bind(view)
        val shareState = getViewModel(ProfileShareState::class.java, true)
        // The page is drawn under the status bar (ProfileDetailActivity).
        binding.appTopBar.addStatusBarPadding(binding.appTopBar)
        binding.appTopBar.setClickListener {
            if (it.id == BaseR.id.nav_back) requireActivity().finish()
        }
        // Retry reloads the same id, and load keeps any earlier data while loading.
        binding.stateLayout.setOnErrorRetryClick { defaultViewModel.load(profileId) }

        // Each page is paired with a factory, so the adapter gets a fresh fragment on each request
        // instead of a shared instance.
        val pages = listOf<Pair<Int, () -> Fragment>>(
            WordingR.string.personality to { ProfilePersonalityFragment.newInstance(profileId) },
            WordingR.string.community to { ProfileCommunityFragment() },
        )
        binding.profileViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size

            override fun createFragment(position: Int): Fragment = pages[position].second()
        }
        TabLayoutMediator(binding.peekTab, binding.profileViewPager) { tab, position ->
            tab.setText(pages[position].first)
        }.attach()
        binding.peekTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // A page of ViewPager2's adapter is the child fragment tagged "f" + its item id.
            override fun onTabReselected(tab: TabLayout.Tab) {
                (childFragmentManager.findFragmentByTag("f${tab.position}") as? ReselectableFragment)?.onReselected()
            }
        })

        launchTask {
            defaultViewModel.profileFlow.collect { state ->
                val data = state.data
                binding.stateLayout.setState(
                    when {
                        // Data wins over state, so an ERROR on a reload keeps showing the old
                        // profile, because load keeps earlier data.
                        data != null -> AdLoadState.NONE
                        state.state == AdLoadState.ERROR -> AdLoadState.ERROR
                        else -> AdLoadState.LOADING
                    }
                )
                // Without data nothing below runs, so the header keeps its previous contents.
                data ?: return@collect
                shareState.profileData = data
                shareState.updateBoard(data.board)
                val profile = data.profile
                binding.nameText.text = profile.name
                // A blank or missing subcategory or description is dropped; for example,
                // subcategory "A" with a blank description shows just "A".
                binding.profileContentText.text = listOfNotNull(profile.subcategory, profile.description)
                    .filter { it.isNotBlank() }.joinToString("\n")
                binding.appTopBar.addTitleView(profile.name)
                Glide.with(this@ProfileDetailFragment).load(profile.image?.picURL)
                    .placeholder(BaseR.color.common_placeholder_color)
                    .into(binding.mainCover)
            }
        }
        // Skips the request when the view model, which outlives the view, already holds this
        // profile, as after the view is recreated.
        if (defaultViewModel.profileFlow.value.data?.profile?.id != profileId) defaultViewModel.load(profileId)
    }
}
