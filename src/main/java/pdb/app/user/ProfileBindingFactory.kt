/*
 * Binds the user profile layout to a fragment's view, unwrapping a StateLayout root to its content
 * view when one exists.
 */
package pdb.app.user

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import pdb.app.base.wigets.StateLayout
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import unnamed.Callback1

/**
 * 用户资料页面创建生成类
 */
internal class ProfileBindingFactory : Callback1<Fragment, ViewBinding> {
    override fun invoke(fragment: Fragment): ViewBinding {
        val rootView = fragment.requireView()
        // Falls back to the root view itself when the StateLayout has no content view.
        return if (rootView is StateLayout) FragmentHomeUserProfileBinding.bind(
            rootView.contentView() ?: fragment.requireView()
        ) else FragmentHomeUserProfileBinding.bind(
            fragment.requireView()
        )
    }
}
