package pdb.app.profilebase.board

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserFragment
import pdb.app.profilebase.BoardsAdapter
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentPostToBoardListBinding
import pdb.app.profilebase.post.CreatePostViewModel
import unnamed.AdLoadState
import unnamed.BoardClickListener
import unnamed.DimenUtils
import unnamed.FragmentViewBindingProperty as FragmentBindingDelegate
import unnamed.SystemBars as SystemBarHelper
import unnamed.catchErrors
import unnamed.focus
import unnamed.hideKeyboard
import unnamed.popBackStack
import unnamed.bindLoadState

class PostToBoardListFragment : BaseUserFragment<PostToBoardListViewModel>(
    R.layout.fragment_post_to_board_list,
    PostToBoardListViewModel::class.java
), View.OnClickListener, BoardClickListener {

    // Binds to the StateLayout's content view when the root view is a StateLayout
    private val binding by FragmentBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            // Falls back to the root view when the StateLayout has no content view.
            FragmentPostToBoardListBinding.bind(view.findContentView() ?: fragment.requireView())
        } else {
            FragmentPostToBoardListBinding.bind(fragment.requireView())
        }
    }

    private val boardsAdapter by lazy {
        BoardsAdapter(DimenUtils.dp(57, context), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setOnClickListener(this)
        binding.appTopBar.addTitleView(getString(pdb.app.wording.R.string.common_post_to))
        binding.appTopBar.setClickListener(this)
        // Input starts disabled, so a tap on the field enters search mode instead of typing.
        binding.searchInput.disableInput = true
        binding.searchInput.setOnClickListener(this)
        binding.searchInput.editText.hint = getString(pdb.app.wording.R.string.post_to_search_board_hint_v2)

        (binding.searchInput.layoutParams as ConstraintLayout.LayoutParams).let {
            // goneTopMargin takes effect only while the view the input is constrained to is GONE,
            // as in search mode when the top bar is hidden. The input then sits below the status
            // bar plus 12dp.
            it.goneTopMargin = SystemBarHelper.statusBarHeight() + DimenUtils.dp(12, context)
            binding.searchInput.layoutParams = it
        }

        boardsAdapter.setOnItemClickListener(this)
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding.stateLayout.setStatusViewOffset(1, DimenUtils.dp(80, requireContext()))

        binding.rvList.run {
            adapter = boardsAdapter.withLoadState(
                lifecycle = lifecycle,
                autoLoadMore = false,
                showNoMoreFooter = false,
                showErrorFooter = false,
                listStateView = LoadStatusView(requireContext(), heightDp = 100),
                stateLayoutBinder = binding.stateLayout.bindLoadState { state ->
                    if (state.isRefresh) {
                        // A fresh first page starts at the top instead of the old scroll position.
                        binding.rvList.scrollToPosition(0)
                    }
                },
                requestNext = {
                    viewModel.loadMore()
                }
            )
        }

        binding.searchInput.setupKeyListener { kw ->
            viewModel.search(kw, false).also {
                // The spinner shows only when search reports that a request was started.
                if (it) {
                    boardsAdapter.showLoading(true)
                }
            }
        }
        binding.searchInput.setTextWatcher {
            viewModel.search(it?.toString())
        }
        binding.stateLayout.setOnErrorRetryClick {
            boardsAdapter.reload()
        }
        viewModel.loadBoards()
        observeStateFlow {
            viewModel.boardsState()
                .onEach { loadResult ->
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        return@onEach
                    }
                    // On REQUEST_NEXT the adapter is reset before any new items are applied.
                    if (loadResult.state == AdLoadState.REQUEST_NEXT) {
                        boardsAdapter.reload()
                    }
                    loadResult.data?.let {
                        boardsAdapter.setItems(it)
                    }
                }
                .catchErrors()
                .collect()
        }
    }

    override fun onItemClick(
        adapter: BaseAdapter<*>,
        view: View,
        position: Int
    ) {
        val boardInfo = boardsAdapter.getItem(position)
        val info = BasicCoverNameInfo(
            boardInfo.id, boardInfo.name(), boardInfo.coverUrl()
        )

        parentFragmentManager.setFragmentResult("pickedBoard", Bundle().apply {
            putParcelable("BoardInfo", info)
            putBoolean("canPostAudio", boardInfo.canPostAudio)
            putBoolean("canPostImages", boardInfo.canPostImage)
        })

        // Clearing right after setting means only a listener that is already started gets the
        // result; none is kept for a listener that registers later.
        parentFragmentManager.clearFragmentResult("pickedBoard")

        // The board is also handed straight to CreatePostViewModel, so the pick still arrives if
        // no result listener received it.
        getViewModel(CreatePostViewModel::class.java, true)
            .selectBoard(info, activity)
        popBackStack()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            pdb.app.base.R.id.nav_back -> popBackStack()
            R.id.searchInput -> {
                // Only enters search mode from the normal state, so repeat taps do not re-run the
                // setup.
                if (binding.appTopBar.visibility == View.VISIBLE) {
                    binding.searchInput.getOrCreateCancelView(
                        getString(pdb.app.wording.R.string.common_cancel)
                    ).run {
                        setOnClickListener(this@PostToBoardListFragment)
                        visibility = View.VISIBLE
                    }
                    binding.appTopBar.visibility = View.GONE
                    binding.searchInput.disableInput = false

                    binding.searchInput.editText.focus(lifecycleScope, 100L)
                }
            }

            pdb.app.base.R.id.common_cancel -> {
                binding.appTopBar.visibility = View.VISIBLE
                binding.searchInput.editText.setText("")
                binding.searchInput.editText.hideKeyboard()
                binding.searchInput.tvCancel?.visibility = View.GONE
                binding.searchInput.disableInput = true

                // Leaving search mode clears the keyword, so the full list comes back.
                viewModel.search(null, false)
            }
        }
    }
}
