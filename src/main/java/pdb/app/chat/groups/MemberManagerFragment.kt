/*
 * Drives a full-screen member picker for one group operation, chosen by the "scene" argument:
 * adding or removing members, unbanning users, or assigning and removing moderators. The fragment
 * builds a ManagerGroupMembersView inside its FrameLayout root. It wires the view's callbacks to
 * the two view models and starts the loading that fits the scene. ManageGroupInfoViewModel
 * supplies the member lists, and a collector copies them into the view's state.
 * ManagerMemberViewModel performs the submit, and its load state drives a loading indicator and
 * closes the screen on REQUEST_NEXT. The selection lives only in the view's state, as a set of ids
 * plus a parallel list of members.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.R
import pdb.app.chat.R as ChatR
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.ConfirmDialog
import unnamed.DialogButtons
import unnamed.GroupMember
import unnamed.MemberOperation
import unnamed.ValueChangeUtils
import unnamed.navigateBack as finishFragment
import unnamed.getColorCompat as resolveColor

class MemberManagerFragment : BaseUserNoStateFragment<ManageGroupInfoViewModel>(
    ChatR.layout.fragment_group_member_manager,
    ManageGroupInfoViewModel::class.java,
    true,
) {

    private val memberViewModel by viewModels<ManagerMemberViewModel>()
    private val manageViewModel get() = viewModel
    private val userContext get() = userContext()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the layout's root is a FrameLayout; any other root throws
        // ClassCastException here.
        view as FrameLayout
        val managerView = ManagerGroupMembersView(requireContext())
        // -1 and -1 are MATCH_PARENT in both directions, so the picker fills the root.
        view.addView(managerView, ViewGroup.LayoutParams(-1, -1))
        // With no "scene" argument the method returns right after adding the empty view, so
        // nothing is wired or loaded; newInstance always puts one.
        val scene = (requireArguments().getSerializable("scene") ?: return) as MemberOperation
        // This runs before the group id check, so it happens even when the method returns early
        // below.
        manageViewModel.observe(viewLifecycleOwner)
        // Without a group id there is nothing to manage.
        val groupId = manageViewModel.groupId ?: return
        managerView.setOnRequestQuery { query ->
            manageViewModel.search(query, scene)
        }
        // Tapping an item toggles it: an unselected id is appended, and an already selected one
        // goes through the same removal path as the explicit remove callback.
        managerView.setOnRequestSelected { item ->
            if (!managerView.state.selectedIds.contains(item.id)) {
                managerView.updateState {
                    // Both collections are rebuilt rather than mutated so that copy yields a fresh
                    // state; the set serves the contains checks while the list keeps tap order for
                    // submission.
                    val selectedIds = buildSet { addAll(selectedIds); add(item.id) }
                    val selectedMembers = buildList { addAll(selectedMembers); add(item) }
                    // Example: with two members already chosen, a third tap gives the done label
                    // followed by " (3)" and sets editable to true.
                    copy(
                        confirmText = getString(WordingR.string.common_done) + if (selectedIds.isNotEmpty()) " (${selectedIds.size})" else "",
                        editable = selectedIds.isNotEmpty(),
                        selectedIds = selectedIds,
                        selectedMembers = selectedMembers,
                    )
                }
            } else {
                onRequestRemoveSelected(managerView, item)
            }
        }
        managerView.setOnRequestRemoveSelected { item ->
            onRequestRemoveSelected(managerView, item)
        }
        // Retry on the error view reloads only for Unban, because only that scene forwards a real
        // load state to the view (see the collector below).
        managerView.setOnErrorClick {
            when (scene) {
                MemberOperation.Unban -> {
                    manageViewModel.loadBannedUsers(viewLifecycleOwner)
                }

                else -> {}
            }
        }
        // Each branch sends the current selectedMembers list; Remove, Unban and RemoveMod first
        // show a confirmation dialog and call the view model only when its confirm button is
        // pressed.
        managerView.setOnRequestSubmit {
            when (scene) {
                MemberOperation.Add -> memberViewModel.addMembers(
                    scene,
                    groupId,
                    managerView.state.selectedMembers
                )

                MemberOperation.Remove -> showRemoveConfirmDialog {
                    memberViewModel.addMembers(scene, groupId, managerView.state.selectedMembers)
                }

                MemberOperation.AddMod -> memberViewModel.changeModerators(
                    scene,
                    groupId,
                    managerView.state.selectedMembers
                )

                MemberOperation.Unban -> showConfirmDialogWithTitle(
                    getString(WordingR.string.chat_group_unban_confirm_title),
                    getString(WordingR.string.chat_group_unban_action),
                ) {
                    memberViewModel.unbanUsers(groupId, managerView.state.selectedMembers)
                }

                MemberOperation.RemoveMod -> showRemoveConfirmDialog {
                    memberViewModel.changeModerators(scene, groupId, managerView.state.selectedMembers)
                }

                else -> {}
            }
        }
        managerView.setOnRequestFinish {
            finishFragment()
        }
        // Paging reuses loadMembers with the current scene, whatever the scene is.
        managerView.setOnRequestLoadMore {
            manageViewModel.loadMembers(scene, viewLifecycleOwner)
        }
        // Sets the title and initial done label per scene and starts loading; Unban sets no
        // confirmText here, so its label comes from the collector once banned users arrive.
        when (scene) {
            MemberOperation.Unban -> {
                managerView.updateState { copy(title = getString(WordingR.string.chat_group_unban_users)) }
                manageViewModel.loadBannedUsers(viewLifecycleOwner)
            }

            MemberOperation.Add -> {
                // Add loads both the candidates and the current members.
                manageViewModel.loadAddCandidates(userContext, viewLifecycleOwner)
                manageViewModel.loadMembers(scene, viewLifecycleOwner)
                managerView.updateState {
                    copy(
                        title = getString(WordingR.string.chat_group_add_members_title),
                        confirmText = getString(WordingR.string.common_done),
                    )
                }
            }

            MemberOperation.Remove -> {
                manageViewModel.loadRemoveCandidates(viewLifecycleOwner)
                managerView.updateState {
                    copy(
                        title = getString(WordingR.string.chat_group_remove_members_title),
                        confirmText = getString(WordingR.string.common_done),
                    )
                }
            }

            MemberOperation.AddMod -> {
                manageViewModel.changeModerator(scene, viewLifecycleOwner)
                managerView.updateState {
                    copy(
                        title = getString(WordingR.string.chat_group_assign_mod),
                        confirmText = getString(WordingR.string.common_done),
                    )
                }
            }

            MemberOperation.RemoveMod -> {
                manageViewModel.changeModerator(scene, viewLifecycleOwner)
                managerView.updateState {
                    copy(
                        title = getString(WordingR.string.chat_group_remove_mod),
                        confirmText = getString(WordingR.string.common_done),
                    )
                }
            }

            else -> {}
        }
        launchTask {
            // collectLatest cancels the handling of an older state as soon as a newer one is
            // emitted.
            manageViewModel.groupInfoStates.collectLatest { manageState ->
                managerView.updateState {
                    copy(
                        members = manageState.filteredMembers ?: manageState.members,
                        queryComplete = manageState.filteredMembers != null,
                        loadState = if (scene == MemberOperation.Unban) manageState.loadState else AdLoadState.NONE,
                        confirmText = confirmText ?: if (scene == MemberOperation.Unban && manageState.members.isNotEmpty())
                            getString(WordingR.string.common_done)
                        else
                            null,
                    )
                }
            }
        }

        launchTask {
            memberViewModel.viewStates.collectLatest { state ->
                ValueChangeUtils.consumeIfChangedOrPending(state.loadState) { loadState ->
                    when (loadState) {
                        AdLoadState.LOADING -> {
                            showLoading()
                        }

                        // REQUEST_NEXT is treated as completion of the submit: the group view
                        // model is told to fetch again, the loading indicator is cleared and the
                        // screen closes.
                        AdLoadState.REQUEST_NEXT -> {
                            manageViewModel.requestNextPage()
                            dismissLoading()
                            finishFragment()
                        }

                        else -> {
                            // Every other state, including failures and NONE, just clears the
                            // loading indicator and leaves the screen open.
                            dismissLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Has no effect when the item is not selected, so a repeated remove callback changes nothing.
     */
    private fun onRequestRemoveSelected(
        managerView: ManagerGroupMembersView,
        item: GroupMember
    ) {
        if (managerView.state.selectedIds.contains(item.id)) {
            managerView.updateState {
                val selectedIds = selectedIds.filter { id ->
                    id != item.id
                }.toSet()
                val selectedMembers = selectedMembers.filter { member ->
                    member.id != item.id
                }.toList()
                // Removing the last selection yields the bare done label and editable false; going
                // from one selected member to zero drops the " (1)" suffix.
                copy(
                    confirmText = getString(WordingR.string.common_done) + if (selectedIds.isNotEmpty()) " (${selectedIds.size})" else "",
                    editable = selectedIds.isNotEmpty(),
                    selectedIds = selectedIds,
                    selectedMembers = selectedMembers,
                )
            }
        }
    }

    private fun showConfirmDialogWithTitle(
        title: String,
        action: String,
        confirmClicked: () -> Unit
    ) {
        // The click handler runs confirmClicked only for the button with id common_done; any other
        // button, such as cancel, does not run it.
        val dialog = ConfirmDialog(
            requireContext(),
            title,
        ) { view ->
            if (view.id == R.id.common_done) {
                confirmClicked()
            }
        }
        // The action button is drawn in the error color to mark the step as destructive, followed
        // by a standard cancel button.
        val buttons = arrayOf(
            ConfirmDialog.Button(
                R.id.common_done,
                action,
                resolveColor(R.color.sematic_error),
            ),
            DialogButtons.cancelButton(ConfirmDialog.CANCEL),
        )
        dialog.withButtons(*buttons).show()
    }

    private fun showRemoveConfirmDialog(confirmClicked: () -> Unit) {
        showConfirmDialogWithTitle(
            getString(WordingR.string.chat_group_remove_comfirm_title),
            getString(WordingR.string.common_remove),
            confirmClicked
        )
    }

    companion object {
        /**
         * Stores the scene as a Serializable under "scene", the key that onViewCreated reads back.
         */
        fun newInstance(scene: MemberOperation): MemberManagerFragment {
            return MemberManagerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("scene", scene)
                }
            }
        }
    }
}
