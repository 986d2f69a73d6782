package pdb.app.profilebase.board

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.ui.BaseFragment
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentBoardDetailBinding
import unnamed.FragmentViewBindingProperty

/** The board page ("/board/detail", argument "id"): the board's name, description and members. */
class BoardDetailFragment : BaseFragment<BoardDetailViewModel>(
    R.layout.fragment_board_detail, BoardDetailViewModel::class.java
) {
    private val binding: FragmentBoardDetailBinding by FragmentViewBindingProperty { fragment: Fragment ->
        FragmentBoardDetailBinding.bind(fragment.requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("id")?.let { defaultViewModel.loadBoard(it) }
        launch {
            defaultViewModel.boardState.collectLatest { board ->
                board ?: return@collectLatest
                binding.tvBoardName.text = board.name
                binding.tvBoardDesc.text = board.description.orEmpty()
                binding.tvMemberCount.text = getString(R.string.board_member_count, board.memberCount.toString())
            }
        }
    }
}
