package pdb.app.user.appsetting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import pdb.app.common.UserContext
import pdb.app.user.R
import pdb.app.user.databinding.FragmentManageAccountBinding

/** The signed-in account: its id; back closes it. */
class ManageAccountFragment : Fragment(R.layout.fragment_manage_account) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentManageAccountBinding.bind(view)
        binding.topBar.setClickListener { if (it.id == pdb.app.base.R.id.nav_back) parentFragmentManager.popBackStack() }
        binding.userIdCell.setValue(UserContext.currentUserId())
    }
}
