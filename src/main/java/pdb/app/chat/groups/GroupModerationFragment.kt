/*
 * Shows a group's moderation screen with three rows. The mod row and the disband row appear only
 * when the role argument is "admin", and the unban row appears for every role. Each row opens
 * either a MemberManagerFragment for a MemberOperation or a bottom sheet. The disband sheet's
 * confirm button calls disband on the ManageGroupInfoViewModel shared through the activity, so it
 * acts on whatever group that model has loaded. Create the fragment with newInstance, because
 * requireArguments throws when there are no arguments.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BottomAction
import pdb.app.chat.databinding.FragmentGroupModerationBinding
import pdb.app.common.R as CommonR
import pdb.app.wording.R as WordingR
import unnamed.MemberOperation
import unnamed.getColorCompat
import unnamed.navigateBack
import unnamed.navigateTo
import unnamed.withArgs

/**
 * The group's moderation ([FragmentGroupModerationBinding]): assign or remove mods and disband
 * (the admin), unban users (admin and mods).
 */
class GroupModerationFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance the group info screen filled with
     * groupId. If no group was loaded, disband returns without doing anything.
     */
    private val viewModel by activityViewModels<ManageGroupInfoViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentGroupModerationBinding.inflate(inflater, container, false)
        // Only the exact string "admin" counts. "mod" or a missing role gives the limited view,
        // with unban alone.
        val isAdmin = requireArguments().getString("role") == "admin"
        // A clickable root consumes touches on empty space so they don't reach views lying below
        // this screen, and the window background makes it opaque.
        binding.root.isClickable = true
        binding.root.setBackgroundColor(getColorCompat(BaseR.color.window_bg))
        binding.appTopBar.setTitle(getString(WordingR.string.setting_label_moderation))
        // The top bar reports every click, and only the back button is handled.
        binding.appTopBar.setClickListener { if (it.id == BaseR.id.nav_back) navigateBack() }
        binding.modAction.setActionText(getString(WordingR.string.chat_group_mod_role))
        binding.unbanAction.setActionText(getString(WordingR.string.chat_group_unban_users))
        binding.disbandAction.setText(WordingR.string.group_disband)
        binding.disbandAction.setTextColor(getColorCompat(BaseR.color.sematic_error))
        binding.modAction.isVisible = isAdmin
        binding.disbandAction.isVisible = isAdmin
        binding.modAction.setOnClickListener { showModSheet() }
        binding.unbanAction.setOnClickListener { navigateTo(MemberManagerFragment.newInstance(MemberOperation.Unban)) }
        binding.disbandAction.setOnClickListener { showDisbandSheet() }
        return binding.root
    }

    /**
     * Assign reuses the shared confirm id and remove has its own id, so the handler tells them
     * apart by view id. Clicks from the cancel group match neither branch.
     */
    private fun showModSheet() {
        val sheet = BottomAction.build(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf<BottomAction.CellItem>(
                        BottomAction.ButtonCell(CommonR.id.tvConfirm, getString(WordingR.string.chat_group_assign_mod)),
                        BottomAction.ButtonCell(BaseR.id.groupRemoveModAction, getString(WordingR.string.chat_group_remove_mod)),
                    )
                ),
                BottomAction.cancelGroup(requireContext()),
            ),
            onClick = { view ->
                when (view.id) {
                    CommonR.id.tvConfirm -> navigateTo(MemberManagerFragment.newInstance(MemberOperation.AddMod))
                    BaseR.id.groupRemoveModAction -> navigateTo(MemberManagerFragment.newInstance(MemberOperation.RemoveMod))
                }
            }
        )
        BottomAction.show(sheet, parentFragmentManager)
    }

    /**
     * Disbanding starts only from the red confirm button in this sheet. The warning cell has id 0,
     * which matches no branch, so tapping it does nothing.
     */
    private fun showDisbandSheet() {
        val sheet = BottomAction.build(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf<BottomAction.CellItem>(
                        BottomAction.TextCell(0, getString(WordingR.string.group_disband_alert_tips)),
                        BottomAction.ButtonCell(
                            CommonR.id.tvConfirm,
                            getString(WordingR.string.disband),
                            titleColor = getColorCompat(BaseR.color.sematic_error)
                        )
                    )
                ),
                BottomAction.cancelGroup(requireContext())
            ),
            onClick = { view ->
                if (view.id == CommonR.id.tvConfirm) viewModel.disband()
            }
        )
        BottomAction.show(sheet, parentFragmentManager)
    }

    companion object {
        /**
         * Stores the role exactly as given. Any value other than "admin" hides the mod and disband
         * rows.
         */
        fun newInstance(role: String): GroupModerationFragment = GroupModerationFragment().withArgs {
            putString("role", role)
        }
    }
}
