/*
 * Builds a FragmentProfileListDetailBinding for a fragment. It binds to a StateLayout's content
 * view when the root is a StateLayout, and otherwise to the root itself.
 */
package pdb.app.profilebase.listdetail

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import pdb.app.base.wigets.StateLayout
import pdb.app.profilebase.databinding.FragmentProfileListDetailBinding

// 绑定StateLayout的内容视图，没有则绑定Fragment的根视图
internal class ViewBindingFactory : ((Fragment) -> ViewBinding) {
    override operator fun invoke(fragment: Fragment): ViewBinding {
        // requireView throws unless the fragment's view currently exists.
        val contentView: View = fragment.requireView()
        return if (contentView is StateLayout) {
            // A null content view falls back to the StateLayout root, the same view the else
            // branch binds.
            FragmentProfileListDetailBinding.bind(contentView.contentView
                ?: fragment.requireView())
        } else {
            FragmentProfileListDetailBinding.bind(fragment.requireView())
        }
    }
}
