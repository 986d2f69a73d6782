/*
 * Drives one screen for both creating a group chat and managing an existing one, choosing the mode
 * by whether the "id" argument is non-empty. onViewCreated builds the switchers, the share text
 * and the avatar view, wires click listeners, asks the view model to load the group, and then
 * collects the view model's state to fill values and show or hide rows by the user's role
 * ("admin", "mod" or anything else). Clicks in onClick and onItemClick either call view model
 * actions (create, setMuted, setPublic, leave, disband, inviteLink) or navigate to other screens.
 * Results come back through the image picker then crop callback and through onActivityResult with
 * request code -100100. The upload directory in avatarFile is filled by a background coroutine and
 * read later by the picker callback.
 */
package pdb.app.chat.groups

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import pdb.app.base.R as BaseR
import pdb.app.base.common.Cache
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BottomAction
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.LoadingView
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.Switcher
import pdb.app.chat.R as ChatR
import pdb.app.chat.databinding.FragmentNewGroupBinding
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.R as CommonR
import pdb.app.fundation.ActionAlertSheet
import pdb.app.fundation.CropImageFragment
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.AddMemberItem
import unnamed.CenteredImageSpan
import unnamed.ForegroundHighlight
import unnamed.FragmentViewBindingProperty
import com.bumptech.glide.Glide
import unnamed.MemberAction
import unnamed.OnItemClickListener
import unnamed.RemoveMemberItem
import unnamed.roundCorners as applyRoundCorners
import unnamed.bottomRadius
import unnamed.dp
import unnamed.dpF
import unnamed.navigateBack
import unnamed.navigateTo
import unnamed.onUnhandled
import unnamed.onUnhandledNonNull
import unnamed.getColorCompat as resolveColor
import unnamed.visible
import unnamed.withArgs

/**
 * The three constructor arguments pass the layout, the view model class and a flag to the base
 * fragment. The fragment also acts as the click listener for its own rows and for the members
 * grid.
 */
class ManageGroupInfoFragment : BaseUserNoStateFragment<ManageGroupInfoViewModel>(
    ChatR.layout.fragment_new_group,
    ManageGroupInfoViewModel::class.java,
    true,
), View.OnClickListener, OnItemClickListener {

    /**
     * Binding is resolved lazily from the fragment's view. When the root is a StateLayout, the
     * binding is built on its contentView, because the layout's own views live inside it; if
     * contentView is null, the root itself is used.
     */
    private val binding: FragmentNewGroupBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            FragmentNewGroupBinding.bind(root.contentView ?: fragment.requireView())
        } else {
            FragmentNewGroupBinding.bind(fragment.requireView())
        }
    }

    /**
     * Backs the members grid. Its list holds member entries and, for managers only, an
     * AddMemberItem and a RemoveMemberItem at the end.
     */
    private val membersAdapter = GroupMembersAdapter()

    /**
     * Directory for the cropped avatar file. It stays null until the IO coroutine in onViewCreated
     * assigns it.
     */
    private var avatarFile: File? = null
    /**
     * Kept so the crop callback can show the new avatar. It stays null until onViewCreated creates
     * the image view.
     */
    private var avatarView: PDBImageView? = null
    /**
     * Created only in manage mode, so in create mode every muteSwitcher?. call does nothing.
     */
    private var muteSwitcher: Switcher? = null
    private var publicPrivateSwitcher: Switcher? = null
    /**
     * Foreground of the invite view, created only in manage mode. The share click toggles its
     * loading look.
     */
    private var shareLoadingDrawable: ForegroundHighlight? = null

    /**
     * The picker result may be null or empty; then nothing happens. Otherwise only the first URI
     * is cropped into a new file named "group_avatar_" plus the current milliseconds. The crop
     * result is handed to the view model and shown right away in the avatar view.
     */
    private val pickImageLauncher: ActivityResultLauncher<Unit> = registerForActivityResult(PickImages()) { uris ->
        val uri = uris?.firstOrNull() ?: return@registerForActivityResult
        // Falls back to the app cache directory if the background lookup of the upload directory
        // has not finished yet.
        val file = avatarFile ?: requireContext().cacheDir
        navigateTo(
            CropImageFragment.create(
                uri,
                Uri.fromFile(
                    File(
                        file,
                        "group_avatar_" + System.currentTimeMillis()
                    )
                ),
                1f,
                1,
                { result ->
                    viewModel.setAvatar(result)
                    // Loads the cropped file into the avatar view before any upload is done, so
                    // the user sees the change at once.
                    avatarView?.let { view ->
                        Glide.with(this).load(result.uri).into(view)
                    }
                }
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The upload cache directory is resolved on the IO dispatcher, so any file work it does
        // stays off the main thread.
        launch {
            withContext(Dispatchers.IO) {
                avatarFile = Cache.cacheDir(Cache.Type.UPLOAD, true)
            }
        }

        // 获取群ID
        val groupCid = requireArguments().getString("id")
        // A null or empty id selects create mode; any other value is treated as a group to manage.
        val isManageMode = !groupCid.isNullOrEmpty()

        // The public/private switcher exists in both modes. A generated id keeps it from clashing
        // with ids in the layout.
        publicPrivateSwitcher = Switcher(requireContext()).apply {
            id = View.generateViewId()
        }.also {
            binding.k.addEndView(it)  // 公开群聊
        }
        binding.k.setHint(getString(WordingR.string.group_manage_public_private_action_hint))
        binding.l.setHint(getString(WordingR.string.group_manage_relate_action_hint))

        // Manage-only setup. binding.f is disabled and its arrow hidden, and the members grid gets
        // its layout manager, adapter and item click listener.
        if (isManageMode) {
            binding.f.isEnabled = false
            binding.f.setArrowVisible(false)
            binding.g.isVisible = true
            binding.g.bottomRadius(16.dpF)
            // Four columns fit the adapter's largest list exactly: a manager sees 6 members plus 2
            // action cells and anyone else up to 8 members, so both cases give at most two rows.
            binding.m.layoutManager = GridLayoutManager(requireContext(), 4)
            binding.m.adapter = membersAdapter
            membersAdapter.setOnItemClickListener(this)
            binding.q.isVisible = false
            binding.i.isVisible = true
            muteSwitcher = Switcher(requireContext()).apply {
                id = View.generateViewId()
            }.also {
                binding.i.addEndView(it)  // 禁言群聊
            }
            // 36dp and gray_03 are passed to ForegroundHighlight. The instance is kept in
            // shareLoadingDrawable so the share click can switch its loading state.
            shareLoadingDrawable = ForegroundHighlight(36.dp, resolveColor(BaseR.color.gray_03))
                .also { binding.o.foreground = it }  // 邀请好友
            binding.o.isVisible = true
            // Builds the invite label as a single space carrying the share icon, then a space,
            // then the invite text.
            val inviteText = PBDTextView.SpanBuilder(onClick = {})
            val shareIcon = BaseR.drawable.ic_share_24
            // mutate() gives this drawable its own state, so the green tint does not change other
            // users of the same icon. The bounds set the icon's drawn size to 20dp.
            val iconDrawable = ContextCompat.getDrawable(requireContext(), shareIcon)!!.mutate().apply {
                setTint(resolveColor(BaseR.color.pbdgreen_04))
                setBounds(0, 0, 20.dp, 20.dp)
            }
            val iconSpan = CenteredImageSpan(requireContext(), shareIcon, drawable = iconDrawable)
            val start = inviteText.length
            inviteText.append(" ")
            // The image span covers exactly the one space appended just before, the range from
            // start to start + 1.
            inviteText.setSpan(iconSpan, start, inviteText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            inviteText.append(" ")
            inviteText.append(getString(WordingR.string.group_share_invite_friends))
            binding.o.text = SpannedString(inviteText)
            // These listeners are set only in manage mode; in create mode those views keep no
            // click handling from this fragment.
            binding.i.setOnClickListener(this)  // 禁言群聊
            binding.o.setOnClickListener(this)   // 邀请好友
            binding.b.setOnClickListener(this)
            binding.c.setOnClickListener(this)
            binding.r.setOnClickListener(this)
            binding.d.setTitle(getString(WordingR.string.group_information_title))
            binding.h.setOnClickListener(this)
        } else {
            // In create mode binding.k is shown straight away, without waiting for role data.
            binding.k.isVisible = true
        }
        binding.q.applyRoundCorners()
        binding.q.textView.setPadding(24.dp, 12.dp, 24.dp, 12.dp)

        // Set in both modes. onClick tells the sources apart only by view id, so each view's id
        // must match one of its branches.
        binding.d.setClickListener(this)
        binding.e.setOnClickListener(this)
        binding.j.setOnClickListener(this)
        binding.l.setOnClickListener(this)
        binding.f.setOnClickListener(this)
        binding.q.setOnClickListener(this)
        // binding.q starts hidden. The state collector shows it once state.canCreate is true.
        binding.q.visible(false)

        binding.k.setOnClickListener(this)  // 公开群聊

        // The avatar cell stacks the image, which fills the container (-1 is MATCH_PARENT), and a
        // centered loading view sized to its content (-2 is WRAP_CONTENT).
        val imageContainer = FrameLayout(requireContext())
        val avatarImage = PDBImageView(requireContext()).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_CROP
            applyRoundCorners()
        }
        imageContainer.addView(avatarImage, FrameLayout.LayoutParams(-1, -1))
        val avatarLoadingView = LoadingView(requireContext()).apply {
            isVisible = false
            setColor(resolveColor(BaseR.color.divider_color))
        }
        imageContainer.addView(
            avatarLoadingView,
            FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            }
        )
        avatarView = avatarImage
        // The container is added as a 46dp by 46dp end view of binding.e.
        binding.e.addEndView(imageContainer, 46.dp, 46.dp)
        // The id may be null in create mode; it is passed through unchanged, and the retry handler
        // below reuses the same value.
        viewModel.loadGroup(groupCid)

        binding.p.setOnErrorRetryClick {
            viewModel.loadGroup(groupCid)
        }

        launch {
            // collectLatest runs this block for each emitted state, and a new emission cancels any
            // run that has not finished. Each field is applied through the onUnhandled helpers.
            viewModel.state.collectLatest { state ->
                binding.q.visible(state.canCreate)
                state.avatarCrop.onUnhandledNonNull { result ->
                    if (result != null) {
                        // the loading indicator stays until the cropped avatar has been uploaded
                        avatarLoadingView.isVisible = result.uploadedUrl.isNullOrEmpty()
                    }
                }
                state.groupName.onUnhandledNonNull { name ->
                    val nameAction = binding.j
                    if (name != null) {
                        nameAction.setValue(name)
                    }
                }
                state.language.onUnhandledNonNull { language ->
                    if (language != null) {
                        binding.f.setValue(language.name)
                    }
                }
                state.related.onUnhandledNonNull { result ->
                    if (result != null) {
                        binding.l.setValue(result.name, rightIcon = true)
                    }
                }
                // binding.q shows loading only while createState is LOADING. SUCCESS closes the
                // whole activity, not just this fragment.
                state.createState.onUnhandledNonNull { loadState ->
                    binding.q.setLoading(loadState == AdLoadState.LOADING)
                    if (loadState == AdLoadState.SUCCESS) {
                        activity?.finish()
                    }
                }
                state.isPublic.onUnhandled { checked ->
                    publicPrivateSwitcher?.setChecked(checked)
                }
                // Role decides visibility only in manage mode. "admin" shows all managed rows,
                // "mod" shows a smaller set, and any other value falls to the last branch.
                if (isManageMode) {
                    state.role.onUnhandledNonNull { role ->
                        if (role == "admin") {
                            binding.q.isVisible = false
                            binding.b.isVisible = false
                            binding.c.isVisible = false
                            binding.h.isVisible = true
                            binding.i.isVisible = true
                            binding.e.isVisible = true
                            binding.l.isVisible = true
                            binding.f.isVisible = true
                            binding.j.isVisible = true
                            binding.s.isVisible = true
                            binding.k.isVisible = true
                            binding.h.isVisible = true
                        } else if (role == "mod") {
                            binding.j.isVisible = false
                            binding.e.isVisible = false
                            binding.s.isVisible = false
                            binding.q.isVisible = false
                            binding.b.isVisible = true
                            binding.l.isVisible = false
                            binding.f.isVisible = false
                            binding.c.isVisible = false
                            binding.i.isVisible = true
                            binding.k.isVisible = false
                            binding.h.isVisible = false
                            binding.h.isVisible = true
                        } else {
                            binding.j.isVisible = false
                            binding.e.isVisible = false
                            binding.s.isVisible = false
                            binding.q.isVisible = false
                            binding.l.isVisible = false
                            binding.f.isVisible = false
                            binding.b.isVisible = role != null
                            binding.i.isVisible = role != null
                            binding.c.isVisible = role != null
                            binding.k.isVisible = false
                            binding.h.isVisible = false
                            binding.h.isVisible = false
                        }
                        // The related alert is checked inside the role callback, so it can appear
                        // only after a role has been applied. markRelatedAlertShown is called
                        // right after the alert is shown.
                        state.shouldShowRelatedAlert.onUnhandled { show ->
                            if (show) {
                                showRelatedAlert()
                                viewModel.markRelatedAlertShown()
                            }
                        }
                    }
                    // canManage reads the current role value, so members arriving before the role
                    // are laid out as for a non-manager. Example: an admin with 10 members sees 6
                    // members plus 2 action cells, and view-all reads "( 10 )" and is shown
                    // because 10 > 6. A non-manager with exactly 8 members sees all 8, with
                    // view-all hidden because 8 > 8 is false. A null list counts as 0.
                    state.members.onUnhandledNonNull { members ->
                        val canManage = state.role.value == "admin" || state.role.value == "mod"
                        // managers get two extra cells for adding and removing members
                        val visibleCount = if (canManage) 6 else 8
                        membersAdapter.submitList(buildList {
                            members?.take(visibleCount)?.let { addAll(it) }
                            if (canManage) {
                                add(AddMemberItem())
                                add(RemoveMemberItem())
                            }
                        })
                        binding.r.isVisible = (members?.size ?: 0) > visibleCount
                        binding.r.text =
                            "${getString(WordingR.string.chat_group_view_all_members)} ( ${members?.size ?: 0} )"
                        // The grid drops its 18dp bottom padding when the view-all row below it is
                        // shown.
                        binding.m.updatePadding(bottom = if (binding.r.isVisible) 0 else 18.dp)
                    }
                    // LOADING shows the blocking loading UI; every other value hides it, and RESET
                    // also closes the activity.
                    state.exitState.onUnhandledNonNull { loadState ->
                        if (loadState == AdLoadState.LOADING) {
                            showLoading()
                        } else {
                            hideLoading()
                            if (loadState == AdLoadState.RESET) {
                                activity?.finish()
                            }
                        }
                    }
                    state.isMuted.onUnhandledNonNull { muted ->
                        if (muted != null) {
                            muteSwitcher?.setChecked(muted)
                        }
                    }
                } else {
                    binding.k.isVisible = true
                }
                // A null result sets the state layout to NONE. When data is present, the group
                // icon is loaded, binding.l shows the related source name (an empty string if
                // there is none), and the avatar loading view is hidden.
                state.groupInfo.onUnhandledNonNull { result ->
                    binding.p.setState(result?.state ?: AdLoadState.NONE)
                    if (result != null) {
                        val info = result.data
                        if (info != null) {
                            imageRequest().load(info.groupChat.icon.picURL).into(avatarImage)
                            binding.l.setValue(info.groupChat.relatedSource?.name ?: "", rightIcon = true)
                            avatarLoadingView.isVisible = false
                        }
                    }
                }
                if (binding.o.isVisible == isManageMode && state.role.value != "mod") {
                    // the comparison's result is not used
                    state.isPublic.value == true
                }
            }
        }
    }

    /**
     * The sheet holds a tip text and one confirm button in the error color, labelled for
     * report-and-leave or plain leave. Only the confirm id calls viewModel.leave with the same
     * report flag; the cancel group adds nothing here.
     */
    private fun showLeaveSheet(report: Boolean) {
        val sheet = BottomAction.build(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf<BottomAction.CellItem>(
                        BottomAction.TextCell(
                            0,
                            getString(WordingR.string.group_leave_alert_tips)
                        ),
                        BottomAction.ButtonCell(
                            CommonR.id.tvConfirm,
                            getString(
                                if (report) WordingR.string.group_report_leave else WordingR.string.group_leave
                            ),
                            titleColor = resolveColor(BaseR.color.sematic_error)
                        )
                    )
                ),
                BottomAction.cancelGroup(requireContext()),
            ),
            onClick = { view ->
                if (view.id == CommonR.id.tvConfirm) {
                    viewModel.leave(report)
                }
            }
        )
        BottomAction.show(sheet, parentFragmentManager)
    }

    /**
     * The alert image is typed as Any because it is either the configured link string or a local
     * drawable id used when no link is set.
     */
    private fun showRelatedAlert() {
        val fragmentManager = parentFragmentManager
        val urlConfig = userViewModel.userConfigs.value.urlConfig
        val image: Any = urlConfig?.groupChatAddTopicImageLink ?: BaseR.drawable.ic_group_related_alert
        val title = AnnotatedString(getString(WordingR.string.group_related_alert_title))
        val actions = listOf(
            ActionAlertSheet.Action(
                BaseR.id.common_ok,
                AnnotatedString(getString(WordingR.string.group_chat_related_to_search_action))
            ),
            ActionAlertSheet.Action(
                BaseR.id.common_cancel,
                AnnotatedString(getString(WordingR.string.maybe_later)),
                Color(resolveColor(BaseR.color.gray_04))
            )
        )
        // Only the OK action does something: it opens search with the same arguments as the
        // related row click, including this fragment. Cancel and dismiss do nothing.
        ActionAlertSheet.show(
            fragmentManager,
            ActionAlertSheet.Config(image, title, actions = actions)
        ) { action ->
            if (action.id == BaseR.id.common_ok) {
                Router.toSearch(
                    requireContext(),
                    null,
                    null,
                    getString(WordingR.string.group_chat_related_search_title),
                    this@ManageGroupInfoFragment
                )
            }
        }
    }

    /**
     * A null view or an id with no branch is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.nav_back -> {
                // Inside NewGroupActivity, back closes the whole activity; in any other host it
                // pops this fragment.
                if (activity is NewGroupActivity) {
                    activity?.finish()
                } else {
                    navigateBack()
                }
            }

            ChatR.id.avatarAction -> {
                pickImageLauncher.launch(Unit)
            }

            ChatR.id.nameAction -> {
                navigateTo(EditGroupNameFragment())
            }

            ChatR.id.relatedAction -> {
                Router.toSearch(
                    requireContext(),
                    null,
                    null,
                    getString(WordingR.string.group_chat_related_search_title),
                    this
                )
            }

            // Passes the id of the currently chosen language, or null if none is set.
            ChatR.id.languageAction -> {
                GroupLanguageSheet.show(
                    parentFragmentManager,
                    viewModel.state.value.language.value?.id
                )
            }

            ChatR.id.tvCreate -> {
                viewModel.create()
            }

            // toggle() runs before isOn() is read, so the view model gets the new value. The
            // public/private branch below follows the same order.
            ChatR.id.muteAction -> {
                muteSwitcher?.apply {
                    toggle()
                    viewModel.setMuted(isOn())
                }
            }

            ChatR.id.publicPrivateAction -> {
                publicPrivateSwitcher?.apply {
                    toggle()
                    viewModel.setPublic(isOn())
                }
            }

            // The id is read again from the arguments. In create mode it is null, so no link is
            // requested and the loading look is never turned on.
            ChatR.id.shareAction -> {
                launch {
                    val groupCid = requireArguments().getString("id")
                    if (groupCid != null) {
                        shareLoadingDrawable?.setLoading(true)
                        // An error in the flow only clears the loading look. Each emitted link
                        // clears it and opens the share sheet with empty share content and the
                        // link as the URL. If Router.shareTo() returns null, no sheet is shown.
                        viewModel.inviteLink(groupCid).catch {
                            withContext(Dispatchers.Main) {
                                shareLoadingDrawable?.setLoading(false)
                            }
                        }.collectLatest { link ->
                            shareLoadingDrawable?.setLoading(false)
                            Router.shareTo()?.let { sheet ->
                                sheet.arguments = Bundle().apply {
                                    putString("shareContent", "")
                                    putString("shareUrl", link.link)
                                }
                                sheet.show(parentFragmentManager, "shareTo")
                            }
                        }
                    }
                }
            }

            ChatR.id.LeaveAction -> {
                showLeaveSheet(false)
            }

            ChatR.id.ReportLeaveAction -> {
                showLeaveSheet(true)
            }

            // Same shape as the leave sheet: only the confirm button calls viewModel.disband().
            ChatR.id.DisbandAction -> {
                val sheet = BottomAction.build(
                    arrayOf(
                        BottomAction.ActionGroup(
                            arrayOf<BottomAction.CellItem>(
                                BottomAction.TextCell(
                                    0,
                                    getString(WordingR.string.group_disband_alert_tips)
                                ),
                                BottomAction.ButtonCell(
                                    CommonR.id.tvConfirm,
                                    getString(WordingR.string.disband),
                                    titleColor = resolveColor(BaseR.color.sematic_error)
                                )
                            )
                        ),
                        BottomAction.cancelGroup(requireContext())
                    ),
                    onClick = { view ->
                        if (view.id == CommonR.id.tvConfirm) {
                            viewModel.disband()
                        }
                    }
                )
                BottomAction.show(sheet, parentFragmentManager)
            }

            ChatR.id.tvMemberViewAll -> {
                navigateTo(AllMembersFragment())
            }

            ChatR.id.modAction -> {
                // Passes the current role string, or an empty string when the role is not known
                // yet.
                navigateTo(GroupModerationFragment.newInstance(viewModel.state.value.role.value ?: ""))
            }
        }
    }

    /**
     * Only the trailing add and remove cells react; taps on member cells do nothing. Both open
     * MemberManagerFragment with the matching MemberAction.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter == membersAdapter) {
            val item = membersAdapter.getDataAt(position)
            if (item is AddMemberItem) {
                navigateTo(MemberManagerFragment.newInstance(MemberAction.Add))
            } else if (item is RemoveMemberItem) {
                navigateTo(MemberManagerFragment.newInstance(MemberAction.Remove))
            }
        }
    }

    /**
     * Only request code -100100 with a non-null "searchResult" extra is handled. The related value
     * goes to the view model and is also written straight to binding.l, so the row updates without
     * waiting for a state emission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == -100100 && data != null) {
            val result = data.getParcelableExtra<Router.SearchResult>("searchResult")
            if (result != null) {
                viewModel.setRelated(result)
                binding.l.setValue(result.name, rightIcon = true)
            }
        }
    }

    companion object {
        /**
         * A null or empty groupCid opens the screen in create mode; any other value opens it in
         * manage mode for that group.
         */
        fun newInstance(groupCid: String?): Fragment {
            return ManageGroupInfoFragment().withArgs {
                putString("id", groupCid)
            }
        }
    }
}
