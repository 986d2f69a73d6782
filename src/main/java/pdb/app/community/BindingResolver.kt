package pdb.app.community

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.community.databinding.FragmentHomeCommunityTabBinding

class BindingResolver : (Fragment) -> FragmentHomeCommunityTabBinding {
    override fun invoke(t: Fragment): FragmentHomeCommunityTabBinding {
        if (t.requireView() is StateLayout) {
            val view = (t.requireView() as StateLayout).contentView() ?: t.requireView()
            return FragmentHomeCommunityTabBinding.bind(view)
        }
        return FragmentHomeCommunityTabBinding.bind(t.requireView())
    }
}
