/*
 * Builds the fragment's binding from its current view. When the root is a StateLayout, it binds to
 * that layout's content view, falling back to the root view if the content view is null.
 */
package pdb.app.personality

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.personality.databinding.FragmentPersonalityBinding

class ViewBindingFactory : (Fragment) -> FragmentPersonalityBinding {
    override fun invoke(fragment: Fragment): FragmentPersonalityBinding =
        fragment.requireView().let { pageView ->
            when (pageView) {
                is StateLayout -> FragmentPersonalityBinding.bind(pageView.contentView() ?: fragment.requireView())
                else -> FragmentPersonalityBinding.bind(fragment.requireView())
            }
        }
}
