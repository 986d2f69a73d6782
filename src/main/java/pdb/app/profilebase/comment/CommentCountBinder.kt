/*
 * Listens for comment counts and writes each one into the comment header, showing the header only
 * when the count is positive.
 */
package pdb.app.profilebase.comment

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.profilebase.databinding.ViewCommentSourceContentBinding
import pdb.app.wording.R

internal class CommentCountBinder(
    private val binding: ViewCommentSourceContentBinding,
    private val fragment: CommentDetailFragment
) : FlowCollector<Int> {

    override suspend fun emit(commentCount: Int) {
        // A count of zero or below hides the header, but the label text below is still updated.
        binding.commentHeader.root.isVisible =
            commentCount > 0
        binding.commentHeader.tvCommentCount.text = fragment.getString(
            R.string.Comment_x,
            commentCount
        )
    }
}
