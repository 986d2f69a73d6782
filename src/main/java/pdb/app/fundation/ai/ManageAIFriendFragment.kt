/*
 * Screen for creating a new AI friend or editing an existing one; which mode applies depends on
 * whether the "id" argument is non-empty. onViewCreated builds the extra row views (story-tropes
 * switch, avatar box, personality labels) and seeds the view model from the arguments. It then
 * collects the view model's state flow and copies each changed field into its row. onClick sends
 * row taps to text editors, the language sheet, the billing sheet, or the view model's create and
 * delete calls. A picked image goes through a crop screen, and the crop result feeds both the view
 * model and the avatar view. The screen closes through dismiss on back, on create SUCCESS, on load
 * or delete RESET, and on a matching deletion event.
 */
package pdb.app.fundation.ai

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdb.app.base.R as BaseR
import pdb.app.base.common.Cache
import pdb.app.base.common.PickImages
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.FlowLabelsView
import pdb.app.base.wigets.LoadingView
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.Switcher
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.fundation.CropImageFragment
import pdb.app.fundation.LanguagePickerSheet
import pdb.app.fundation.R
import pdb.app.fundation.databinding.FragmentManageAiFriendsBinding
import pdb.app.wording.R as WordingR
import unnamed.AIFriendDeletedEvent
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty
import com.bumptech.glide.Glide
import unnamed.RequestState
import unnamed.ViewUtils
import unnamed.collectWithFirstFlag
import unnamed.consumeIfChanged
import unnamed.dismissFragment
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import unnamed.navigateTo
import unnamed.onChanged

class ManageAIFriendFragment : BaseUserNoStateFragment<ManageAIFriendViewModel>(
    R.layout.fragment_manage_ai_friends, ManageAIFriendViewModel::class.java, true
), View.OnClickListener {

    /**
     * Binding is resolved from the fragment's view on use; if the StateLayout has no contentView,
     * the root itself is bound.
     */
    private val binding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        // When the root is a StateLayout, bind its content view instead
        if (root is StateLayout) {
            FragmentManageAiFriendsBinding.bind(root.contentView ?: fragment.requireView())
        } else {
            FragmentManageAiFriendsBinding.bind(fragment.requireView())
        }
    }

    /**
     * Read lazily from the "id" argument; null or empty means create mode, which drives the title,
     * button visibility, the language lock and whether create can be active.
     */
    private val fragmentId: String? by lazy { requireArguments().getString("id") }
    /**
     * Kept so the state collector can set the checked state later.
     */
    private var switcher: Switcher? = null
    /**
     * Held so the crop callback can load the cropped image into it.
     */
    private var avatarView: PDBImageView? = null
    /**
     * Filled in asynchronously on IO; while it is still null, the pick callback builds the output
     * file under requireContext().cacheDir instead.
     */
    private var avatarFile: File? = null

    /**
     * Closes the whole host activity when it is ManageAIFriendsActivity; otherwise only this
     * fragment is dismissed.
     */
    private fun dismiss() {
        if (activity is ManageAIFriendsActivity) {
            activity?.finish()
        } else {
            dismissFragment()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        withLifecycleScope {
            // Resolving the upload cache directory may touch the file system, so it runs on
            // Dispatchers.IO and the result is stored for the crop output path.
            withContext(Dispatchers.IO) {
                avatarFile = Cache.cacheDir(Cache.Type.UPLOAD, true)
            }
        }

        // Only edit mode replaces the title; create mode keeps the layout's own title.
        if (!fragmentId.isNullOrEmpty()) {
            binding.backBar.setTitle(getString(WordingR.string.ai_friend_manage_title))
        }

        val switchBtn = binding.storyTropesAction
        switcher = Switcher(requireContext()).also {
            // The click toggles first and then reports the new isChecked, so the view model
            // receives the value now shown; the collector later sets isChecked from
            // state.storyTropesEnabled, with null treated as false.
            it.setOnClickListener { _ ->
                it.toggle()
                viewModel.setStoryTropesEnabled(it.isChecked)
            }
        }
        switchBtn.addEndView(switcher!!)

        binding.tvCreate.setOnClickListener(this)
        ViewUtils.roundCorners(binding.tvCreate)
        binding.tvCreate.textView.setPadding(24.dp, 12.dp, 24.dp, 12.dp)

        // The avatar box stacks the image, filling the frame, under a centered LoadingView that
        // starts hidden. Clipping is turned off here and on avatarAction so children may draw
        // outside their bounds.
        val avatarLayout: FrameLayout = FrameLayout(requireContext()).also {
            it.clipChildren = false
        }
        binding.avatarAction.clipChildren = false
        binding.avatarAction.clipToPadding = false
        val avatarImage = PDBImageView(requireContext()).also {
            it.adjustViewBounds = true
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.translationZ = 6.dpF
            it.elevation = 1.dpF
            ViewUtils.roundCorners(it)
        }
        avatarLayout.addView(
            avatarImage,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        avatarLayout.addView(
            LoadingView(requireContext()).also {
                it.visibility = View.GONE
                it.setColor(
                    getColorCompat(BaseR.color.divider_color)
                )
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            })

        // Grey background for the avatar area
        avatarImage.setBackgroundColor(
            getColorCompat(BaseR.color.gray_06)
        )
        avatarView = avatarImage

        // The avatar box is a fixed 46dp square at the end of the avatar row.
        binding.avatarAction.addEndView(
            avatarLayout, 46.dp, 46.dp
        )

        val tagsView = FlowLabelsView(requireContext()).also {
            it.setTextSize(12.0f)
            it.setPadHorizontal(6.dp)
            it.setPadVertical(3.dp)
            it.setActiveColor(getColorCompat(BaseR.color.gray_03))
            it.setBgColor(getColorCompat(BaseR.color.bg_03))
            it.setBorderSize(0)
            it.setLineSpacing(4.dp)
        }
        binding.flairsAction.addEndView(tagsView)

        // When the "codee" source is given, the related person name and personality labels are
        // shown before any state arrives. Its searchResult, or null when the source is absent, is
        // passed to viewModel.init together with fragmentId.
        val bean = requireArguments().getParcelable<AIRelatedSource>("codee")
        val result = bean?.searchResult
        if (bean != null) {
            binding.relatePersonAction.setValue(bean.searchResult.name)
            tagsView.setLabels(bean.typings.map { it.personality })
        }

        viewModel.init(fragmentId, result)

        binding.secretInstructionAction.setBadge(getString(WordingR.string.premium))

        binding.backBar.setClickListener(this)
        binding.avatarAction.setOnClickListener(this)
        binding.nameAction.setOnClickListener(this)
        binding.bioAction.setOnClickListener(this)
        binding.professionAction.setOnClickListener(this)
        binding.relatePersonAction.setOnClickListener(this)
        binding.flairsAction.setOnClickListener(this)
        binding.languageAction.setOnClickListener(this)
        binding.secretInstructionAction.setOnClickListener(this)
        binding.tvDeleteAIFriend.setOnClickListener(this)
        // Create is shown only in create mode and delete only in edit mode; visibilityGone holds
        // 8, the same value as View.GONE.
        binding.tvCreate.visibility = if (fragmentId.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.tvDeleteAIFriend.visibility =
            if (fragmentId.isNullOrEmpty()) visibilityGone else View.VISIBLE
        // In edit mode the language row loses its arrow and is disabled, so the language can be
        // chosen only while creating.
        binding.languageAction.setArrowVisible(fragmentId.isNullOrEmpty())
        binding.languageAction.isEnabled = fragmentId.isNullOrEmpty()

        withLifecycleScope {
            // fromCache is supplied for each emission but is not used. The nullable text fields
            // are shown as empty strings when null.
            viewModel.state.collectWithFirstFlag { state, fromCache ->
                state.name.consumeIfChanged {
                    binding.nameAction.setValue(
                        it ?: ""
                    )
                }
                state.bio.consumeIfChanged {
                    binding.bioAction.setValue(
                        it ?: ""
                    )
                }
                state.instruction.consumeIfChanged {
                    binding.secretInstructionAction.setValue(
                        it ?: ""
                    )
                }
                state.storyTropesEnabled.consumeIfChanged {
                    switcher?.isChecked = it == true
                }
                state.language.consumeIfChanged {
                    binding.languageAction.setValue(
                        it?.name ?: ""
                    )
                }
                state.personalities.onChanged {
                    tagsView.setLabels(
                        map { item ->
                            item.personality
                        }
                    )
                }
                state.avatar.onChanged {
                    // The avatar value's outputUri is loaded through placeholderRequest, so this
                    // branch also reflects an avatar set by the crop callback.
                    placeholderRequest.load(outputUri).into(avatarImage)
                }
                state.relatedPerson.onChanged {
                    // Only the related person's name is displayed.
                    binding.relatePersonAction.setValue(name)
                }
                state.profession.onChanged {
                    binding.professionAction.setValue(this)
                }
                // LOADING shows the screen loading indicator; every other state hides it, and
                // RESET also closes the screen.
                state.deleteState.onChanged {
                    if (this == RequestState.LOADING) {
                        showLoading()
                    } else {
                        hideLoading()
                        if (this == RequestState.RESET) {
                            dismiss()
                        }
                    }
                }
                state.loadState.onChanged {
                    // The load state is handed straight to the StateLayout; RESET additionally
                    // closes the screen.
                    binding.stateLayout.setState(this)
                    if (this == RequestState.RESET) {
                        dismiss()
                    }
                }
                state.createState.onChanged {
                    // The create button shows its spinner only while LOADING, and SUCCESS closes
                    // the screen.
                    binding.tvCreate.setLoading(this == RequestState.LOADING)
                    if (this == RequestState.SUCCESS) {
                        dismiss()
                    }
                }
                state.friend.onChanged {
                    // The related-person, flairs and story-tropes rows, plus their background and
                    // title, are visible only when the friend has a non-null profile.
                    val hasProfile = profile != null
                    binding.relatePersonAction.visibility =
                        if (hasProfile) View.VISIBLE else View.GONE
                    binding.flairsAction.visibility = if (hasProfile) View.VISIBLE else View.GONE
                    binding.storyTropesAction.visibility = if (hasProfile) View.VISIBLE else View.GONE
                    binding.viewRelatedToTropesBg.visibility = if (hasProfile) View.VISIBLE else View.GONE
                    binding.tvStoryTropes.visibility = if (hasProfile) View.VISIBLE else View.GONE
                }

                // Creating needs a new friend with name, bio, profession and avatar
                ViewUtils.setActive(
                    binding.tvCreate,
                    fragmentId.isNullOrEmpty() &&
                        !state.name.value.isNullOrEmpty() &&
                        !state.bio.value.isNullOrEmpty() &&
                        !state.profession.value.isNullOrEmpty() &&
                        state.avatar.value != null
                )
            }
        }

        withLifecycleScope {
            // Any screen showing a friend closes when an AIFriendDeletedEvent carries the same id.
            // In create mode fragmentId is null, so only an event whose id is also null would
            // match.
            EventBus.collect { event ->
                if (event is AIFriendDeletedEvent && event.id == fragmentId) {
                    dismiss()
                }
            }
        }

    }

    // 选择单张图片并裁剪
    private val pickImageLauncher =
        registerForActivityResult(PickImages()) { uris ->
            uris?.firstOrNull()?.let { uri ->
                // 准备输出文件
                val outUri = Uri.fromFile(
                    File(
                        avatarFile ?: requireContext().cacheDir, "ai_friend_avatar_${
                            System.currentTimeMillis()
                        }"
                    )
                )
                // 裁剪后保存结果并加载到 avatarView
                val cropPair = CropImageFragment.newInstance(
                    uri,
                    outUri,
                    1f,
                    1,
                    { result: CropImageFragment.CropResult ->
                        viewModel.setAvatar(result)
                        // The cropped file is loaded into avatarView here as well as through the
                        // avatar state branch. The output file is named ai_friend_avatar_ followed
                        // by the current time in milliseconds, and the crop uses the first picked
                        // URI only; if nothing is picked, nothing happens.
                        avatarView?.let { it1 ->
                            Glide.with(this).load(result.outputUri).into(it1)
                        }
                    },
                    false,
                )
                // 跳转裁剪界面
                navigateTo(cropPair)
            }
        }

    /**
     * Text rows open AIFriendTextEditFragment with the field, fragmentId and the current value
     * read from the state snapshot at tap time, so the editor starts from what the view model
     * holds.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.nav_back -> {
                dismiss()
            }

            R.id.avatarAction -> {
                pickImageLauncher.launch(Unit)
            }

            R.id.nameAction -> {
                navigateTo(
                    AIFriendTextEditFragment.newInstance(
                        AIFriendTextEditFragment.Field.Name,
                        fragmentId,
                        viewModel.state.value.name.value
                    )
                )
            }

            R.id.bioAction -> {
                navigateTo(
                    AIFriendTextEditFragment.newInstance(
                        AIFriendTextEditFragment.Field.Bio, fragmentId,
                        viewModel.state.value.bio.value
                    )
                )
            }

            R.id.professionAction -> {
                navigateTo(
                    AIFriendTextEditFragment.newInstance(
                        AIFriendTextEditFragment.Field.Profession,
                        fragmentId,
                        viewModel.state.value.profession.value
                    )
                )
            }

            R.id.languageAction -> {
                // The sheet is opened with "en". The chosen language is written to the row at once
                // and also sent to the view model.
                LanguagePickerSheet.show(parentFragmentManager, "en") { lang ->
                    binding.languageAction.setValue(lang.name)
                    viewModel.setLanguage(lang)
                }
            }

            R.id.secretInstructionAction -> {
                // Editing the secret instruction needs premium; other users get the subscription
                // sheet instead.
                if (userManager.isPremium()) {
                    navigateTo(
                        AIFriendTextEditFragment.newInstance(
                            AIFriendTextEditFragment.Field.Instruction,
                            fragmentId,
                            viewModel.state.value.instruction.value
                        )
                    )
                } else {
                    BillingSubscriberFragment.show(
                        parentFragmentManager
                    )
                }
            }

            R.id.tvCreate -> {
                viewModel.create()
            }

            R.id.tvDeleteAIFriend -> {
                // requireNotNull throws when fragmentId is null; the delete row is visible only in
                // edit mode, where fragmentId is set.
                viewModel.delete(requireNotNull(fragmentId))
            }

            else -> Unit
        }
    }

    companion object {
        /**
         * Used only for the delete button's visibility in create mode.
         */
        private const val visibilityGone = 8
    }
}
