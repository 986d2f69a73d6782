/*
 * Shows, page by page, the users followed by the "uid" argument's user, loaded through the view
 * model's loadFollowing. The list sits under a top bar that shows the cover avatar when one is
 * given, and the bar's back button finishes the activity. A tap on a row's follow-state view
 * toggles that follow through the view model in a coroutine. RelationEvents from the event bus are
 * applied to the adapter.
 */
package pdb.app.user.follow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.ui.BaseFragment
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.profilebase.UsersAdapter
import pdb.app.user.R
import pdb.app.user.databinding.FragmentUserFollowListBinding
import pdb.app.wording.R as WordingR
import unnamed.AppTopBarHeader
import unnamed.EventBus
import unnamed.RelationEvent
import unnamed.FragmentViewBindingProperty
import unnamed.bindLoadState
import unnamed.roundCorners

/**
 * The friends list ("/user/follows"): the users that the user "uid" follows, each row with its
 * follow state ([UsersAdapter]); a row opens the user, its button follows or unfollows them.
 */
class UserFollowListFragment : BaseFragment<UserFollowListViewModel>(
    R.layout.fragment_user_follow_list,
    UserFollowListViewModel::class.java
), View.OnClickListener {

    /**
     * The binding is built from requireView, so it can be read only while the fragment has a view,
     * from onViewCreated on.
     */
    private val binding by FragmentViewBindingProperty { f: Fragment -> FragmentUserFollowListBinding.bind(f.requireView()) }
    private val adapter = UsersAdapter(showFollow = true)

    override fun onClick(v: View?) {
        if (v?.id == BaseR.id.nav_back) requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "uid" argument throws IllegalArgumentException here, before any view is set
        // up.
        val userId = requireNotNull(requireArguments().getString("uid"))
        val info = requireArguments().getParcelable<BasicCoverNameInfo>("id_cover_name")
        // The avatar appears only when the "id_cover_name" info has a non-empty cover. A missing
        // info counts as having no cover.
        val topBar = AppTopBarHeader(binding.appTopBar, !info?.cover.isNullOrEmpty(), getString(WordingR.string.common_friend))
        topBar.avatar.roundCorners(-1)
        info?.cover?.let { placeholderRequest.load(it).into(topBar.avatar) }
        binding.appTopBar.setClickListener(this)

        binding.rvFollowList.layoutManager = LinearLayoutManager(requireContext())
        // Each page request calls loadFollowing with its page number. Page 0 clears the cursor
        // there, so that request starts the list from the top.
        binding.rvFollowList.adapter = adapter.withPaging(
            lifecycle = lifecycle,
            loadState = binding.stateLayout.bindLoadState {},
            placeholderAction = { page -> defaultViewModel.loadFollowing(userId, page) }
        )
        binding.stateLayout.setOnErrorRetryClick { adapter.refresh(true) }
        adapter.setOnItemClickListener { _, v, position ->
            val item = adapter.getItemOrNull(position)
            // Only taps on a row's follow-state view start a toggle, and only while that row still
            // has an item. The coroutine is cancelled with the view's lifecycle.
            if (v.id == ProfileBaseR.id.userStateView && item != null) viewLifecycleOwner.lifecycleScope.launch {
                defaultViewModel.toggleFollow(item, position)
            }
        }
        // A follow changed here or on another screen redraws its row.
        viewLifecycleOwner.lifecycleScope.launch { EventBus.subscribe<RelationEvent> { adapter.applyRelationEvent(it) } }
    }
}
