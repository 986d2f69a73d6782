/*
 * Creates the chat view binding for a fragment, binding to the content layout when the fragment
 * root is a StateLayout.
 */
package pdb.app.chat

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.chat.databinding.FragmentChatBinding

internal class ChatFragmentBindingProvider : (Fragment) -> FragmentChatBinding {
    override fun invoke(f: Fragment): FragmentChatBinding {
        val sl = f.requireView() as? StateLayout
        return if (sl != null) {
            // Falls back to the root view when the StateLayout has no content layout.
            val root = sl.getContentLayout() ?: f.requireView()
            FragmentChatBinding.bind(root)
        } else {
            FragmentChatBinding.bind(f.requireView())
        }
    }
}
