package pdb.app.user.appsetting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.user.R
import pdb.app.user.databinding.FragmentManageAccountBinding
import unnamed.ConfirmDialog
import unnamed.cancelAction
import unnamed.getColorCompat as colorOf
import pdb.app.wording.R as WordingR

/**
 * The signed-in account: its email, the Google account it signs in with, its id, and delete
 * account (two confirms, then the server deletes it in 30 days and the user is signed out). Personal
 * info and download data have no action yet and stay hidden; back closes it.
 */
class ManageAccountFragment : Fragment(R.layout.fragment_manage_account) {

    private val viewModel: AppSettingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentManageAccountBinding.bind(view)
        binding.topBar.setTitle(getString(WordingR.string.setting_manage_account))
        binding.topBar.setClickListener { if (it.id == pdb.app.base.R.id.nav_back) parentFragmentManager.popBackStack() }
        binding.personalInfoCell.visibility = View.GONE
        binding.downloadDataCell.visibility = View.GONE
        binding.userIdCell.setValue(UserContext.currentUserId(), rightIcon = false)
        binding.deleteAccountText.setOnClickListener { confirmDelete() }
        viewModel.loadingState().observe(viewLifecycleOwner) {
            binding.loadingLayout.visibility = if (it) View.VISIBLE else View.GONE
        }
        val user = UserContext.current()
        viewLifecycleOwner.lifecycleScope.launch {
            user.userInfo().filterNotNull().collect { info ->
                binding.accountEmailCell.setValue(info.email, rightIcon = false)
                binding.connectGoogleCell.setValue(
                    getString(if (info.googleEmail.isNullOrEmpty()) WordingR.string.common_not_connected else WordingR.string.common_connected),
                    rightIcon = false,
                )
            }
        }
        user.refresh()
    }

    /** The first confirm, then the second; only the second's delete reaches the server. */
    private fun confirmDelete() {
        confirm(WordingR.string.delete_account_confirm_text, WordingR.string.delete_account, R.id.tvDeleteAccount) {
            confirm(WordingR.string.delete_account_confirm_again_text, WordingR.string.delete_account_30_days, R.id.delete_account_30_days) {
                viewModel.deleteAccount()
            }
        }
    }

    private fun confirm(message: Int, action: Int, actionId: Int, onConfirm: () -> Unit) {
        ConfirmDialog(requireContext(), getString(WordingR.string.delete_account), getString(message), listener = {
            if (it.id == actionId) onConfirm()
        }).setActions(
            arrayOf(
                ConfirmDialog.Action(actionId, getString(action), colorOf(pdb.app.base.R.color.sematic_error)),
                ConfirmDialog.cancelAction(),
            )
        ).showDialog()
    }
}
