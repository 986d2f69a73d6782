package pdb.app.user.follow

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseFragment
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.UserContext
import pdb.app.repo.user.User
import pdb.app.user.R
import pdb.app.user.databinding.FragmentUserFollowListBinding
import pdb.app.user.databinding.ItemUserFollowBinding
import pdb.app.wording.R as WordingR
import unnamed.AppTopBarHeader
import unnamed.FragmentViewBindingProperty
import unnamed.bindLoadState
import unnamed.roundCorners

/**
 * The friends list ("/user/follows"): the users that the user "uid" follows, each row with its
 * follow state; a row opens the user, its button follows or unfollows them.
 */
class UserFollowListFragment : BaseFragment<UserFollowListViewModel>(
    R.layout.fragment_user_follow_list,
    UserFollowListViewModel::class.java
), View.OnClickListener {

    private val binding by FragmentViewBindingProperty { f: Fragment -> FragmentUserFollowListBinding.bind(f.requireView()) }
    private val adapter = FollowAdapter()

    override fun onClick(v: View?) {
        if (v?.id == BaseR.id.nav_back) requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userId = requireNotNull(requireArguments().getString("uid"))
        val info = requireArguments().getParcelable<BasicCoverNameInfo>("id_cover_name")
        val topBar = AppTopBarHeader(binding.appTopBar, !info?.cover.isNullOrEmpty(), getString(WordingR.string.common_friend))
        topBar.avatar.roundCorners(-1)
        info?.cover?.let { placeholderRequest.load(it).into(topBar.avatar) }
        binding.appTopBar.setClickListener(this)

        binding.rvFollowList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFollowList.adapter = adapter.withPaging(
            lifecycle = lifecycle,
            loadState = binding.stateLayout.bindLoadState {},
            placeholderAction = { page -> defaultViewModel.loadFollowing(userId, page) }
        )
        binding.stateLayout.setOnErrorRetryClick { adapter.refresh(true) }
        adapter.onFollowClick = { item, position ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (defaultViewModel.toggleFollow(item, position) != null) adapter.notifyItemChanged(position)
            }
        }
    }

    class FollowAdapter : BaseAdapter<User>() {
        var onFollowClick: ((User, Int) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<User> =
            Holder(ItemUserFollowBinding.inflate(layoutInflater, parent, false), this)

        class Holder(private val binding: ItemUserFollowBinding, private val adapter: FollowAdapter) :
            BaseViewHolder<User>(binding.root, adapter) {
            init {
                binding.ivCover.roundCorners(-1)
                bindClickListener(binding.root)
                bindClickListener(binding.followView)
            }

            override fun onItemClick(v: View, position: Int) {
                val user = adapter.getItem(position)
                if (v.id == R.id.followView) adapter.onFollowClick?.invoke(user, position) else Router.toUser(user.id)
            }

            override fun onBind(data: User, position: Int) {
                binding.tvName.text = data.name()
                adapter.requestManager.load(data.coverUrl()).placeholder(BaseR.drawable.ic_default_avatar).into(binding.ivCover)
                binding.followView.visibility = if (UserContext.isCurrentUser(data.id)) View.GONE else View.VISIBLE
                binding.followView.setState(data.followStatus(), data.blockStatus())
            }
        }
    }
}
