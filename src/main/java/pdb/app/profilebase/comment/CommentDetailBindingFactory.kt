/*
 * Builds the comment detail binding from the fragment's view. It binds the StateLayout's content
 * view when one exists, else the root view itself.
 */
package pdb.app.profilebase.comment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import pdb.app.base.wigets.StateLayout
import pdb.app.profilebase.databinding.FragmentCommentsDetailBinding

class CommentDetailBindingFactory : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding =
        (fragment.requireView() as? StateLayout)
            ?.contentView?.let { FragmentCommentsDetailBinding.bind(it) }
            ?: FragmentCommentsDetailBinding.bind(fragment.requireView())
}
