/*
 * Binds the reply-detail layout to a fragment's view, using the content view inside a StateLayout
 * root when one exists and falling back to the root view otherwise.
 */
package pdb.app.profilebase.comment

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.profilebase.databinding.FragmentCommentReplyDetailBinding

class BindingFactory : (Fragment) -> FragmentCommentReplyDetailBinding {
    override fun invoke(fragment: Fragment): FragmentCommentReplyDetailBinding {
        return when (val rootView = fragment.requireView()) {
            is StateLayout -> FragmentCommentReplyDetailBinding.bind(rootView.contentView() ?: fragment.requireView())
            else -> FragmentCommentReplyDetailBinding.bind(fragment.requireView())
        }
    }
}
