/*
 * Hosts a story editor: it builds a list of story attachments, either from the local feed or from
 * a preview user's feed loaded by the view model, and shows them in a paging display view. When
 * the scene argument is false, a mask editor is wired to a prompt/style panel, and keyboard and
 * navigation-bar insets move those panels. The Done tap runs a chain: upload a track, check
 * labels, leave editor mode, then capture the current story and hand it to the view model. The
 * view model's uiState drives navigation, a blocking upload alert, the preview load state and the
 * no-face, NSFW and content-block dialogs. Replace buttons open the image picker, whose result
 * swaps the current story's image and taps Done again; the story field carries the target story
 * between the no-face dialog and the picker callback.
 */
package pdb.app.user.irl.editor

import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import pdb.app.base.R
import pdb.app.base.common.PickImages
import pdb.app.base.inset.ImeDeferringInsetsAnimationCallback
import pdb.app.base.inset.InsetsObserver
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.repo.irl.bindTrack
import pdb.app.repo.user.UserItem
import pdb.app.user.R as UserR
import pdb.app.user.databinding.FragmentStoryEditorBinding
import pdb.app.user.irl.editor.stickers.LabelMeta
import pdb.app.wording.R as WordingR
import unnamed.AppDialog
import unnamed.AppLogger
import unnamed.FeatureFlags
import unnamed.FragmentViewBindingProperty as FragmentViewBindingDelegate
import unnamed.IrlAttachment
import unnamed.KeyboardUtils
import unnamed.AdLoadState as LoadState
import unnamed.StoryAttachment
import unnamed.appWindow
import unnamed.bottomSafeHeight
import unnamed.catchErrors
import unnamed.getColorCompat as colorOf
import unnamed.dp as dpToPx
import unnamed.foregroundPadding
import unnamed.gson
import unnamed.navigateBack
import unnamed.onOnceChanged
import unnamed.oneClickTrimAutoHeight
import unnamed.openUrl
import unnamed.screenWidth
import unnamed.storyMaskEditorSize
import unnamed.trackEvent
import unnamed.viewModel
import unnamed.addObserve
import unnamed.getAttachment
import unnamed.storyTag
import unnamed.asUser
import pdb.app.common.userConfigs

/**
 * The fragment is its own click listener for the two panel tabs, Done and Back, all dispatched by
 * view id in onClick.
 */
class StoryEditorFragment :
    BaseFragment<StoryEditorViewModel>(UserR.layout.fragment_story_editor, StoryEditorViewModel::class.java),
    View.OnClickListener {

    // Story whose image is replaced by the next picked image
    private var story: Story? = null

    /**
     * Only the first picked URI is used; a cancelled or empty pick changes nothing and leaves
     * story in place. After a pick, story is cleared, so a later pick from the NSFW or
     * content-block dialog passes whatever story then holds, normally null.
     */
    private val pickImageLauncher = registerForActivityResult(PickImages()) { uris ->
        val uri = uris?.firstOrNull()
        if (uri != null) {
            uploadImage(uri, story)
            story = null
        }
    }

    /**
     * Null when there are no arguments or no "track" entry; a non-null track turns Done into a
     * track upload, and in preview mode it wins over the feed's track.
     */
    private val trackLazy = lazy { arguments?.getParcelable<IRLTrack>("track") }

    /**
     * Missing arguments or a missing flag count as not onboarding.
     */
    private val onBoardingLazy = lazy { arguments?.getBoolean("OnBoarding") ?: false }

    /**
     * If the root is a StateLayout, the binding is made against its content view, and against the
     * root itself when contentView() returns null.
     */
    private val binding by FragmentViewBindingDelegate { fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            FragmentStoryEditorBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentStoryEditorBinding.bind(fragment.requireView())
        }
    }

    /**
     * The captured item and bitmap come from the page shown right now. The editor size is stored
     * only when wider than half the screen, the same rule as the pre-draw callback: on a 1080 px
     * wide screen, only widths above 540 are saved.
     */
    private fun submitStory() {
        val (item, bitmap) = binding.storyEditorDisplay.captureCurrentStory()
        if (binding.storyMaskEditor.measuredWidth > screenWidth() / 2) {
            storyMaskEditorSize = Size(binding.storyMaskEditor.measuredWidth, binding.storyMaskEditor.measuredHeight)
        }
        viewModel.createOrUpdateStory(
            requireContext(), item, bitmap, binding.storyMaskEditor, isOnboarding()
        )
    }

    /**
     * Maps a page position to a limit, with the story count read on every call. With the flag off:
     * count 0 gives -1; count 2 gives 2 at position 0 and 1 at position 1; counts of 3 or more
     * give Int.MAX_VALUE. With the flag on, every position gets Int.MAX_VALUE.
     */
    private class SeeMorePredicate(
        private val attachment: IrlAttachment,
        private val ignoreSeeMoreIRL: Boolean
    ) : (Int) -> Int {
        override fun invoke(position: Int): Int {
            val count = attachment.storyCount()
            var limit = Int.MAX_VALUE
            if (!ignoreSeeMoreIRL) {
                if (count == 0) {
                    limit = -1
                } else if (count < 3) {
                    limit = count - position
                }
            }
            return limit
        }
    }

    private fun isOnboarding(): Boolean = onBoardingLazy.value

    private fun getTrack(): IRLTrack? = trackLazy.value

    /**
     * The image is swapped on the display first, and 250 ms later Done is tapped in code, so the
     * new image goes through the same track, label and editor-mode checks as a manual tap.
     */
    private fun uploadImage(entry: Uri, story: Story?) {
        binding.storyEditorDisplay.replaceCurrentStory(entry, story)
        launch {
            delay(250)
            binding.tvDone.performClick()
        }
    }

    /**
     * The three local variables are shared by all inset callbacks below. navBarHeight is the
     * baseline for deciding that the keyboard is up: with a 48 px nav bar, a bottom inset of 48
     * means hidden and 800 means shown.
     */
    private fun setupInsets(rootView: View) {
        var navBarHeight = 0
        var isImeShowing = false
        var imeHeight = 0
        val stylePanel = binding.storyEditorPanel
        val tabPanel = binding.viewPanelTabs
        stylePanel.tabPanelView = tabPanel

        InsetsObserver(
            rootView,
            { barHeight ->
                navBarHeight = barHeight
                // Inset callbacks can arrive once the view is gone, so binding is touched only
                // while view is non-null.
                if (view != null) {
                    binding.bottomSafeSpace.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = bottomSafeHeight(navBarHeight)
                    }
                    // While the keyboard is up, the panel's bottom padding is left alone, so a
                    // nav-bar change does not undo the keyboard layout.
                    if (!isImeShowing) {
                        stylePanel.updatePadding(bottom = navBarHeight)
                    }
                    stylePanel.setTabBottomPadding(navBarHeight)
                }
            },
            { insets ->
                isImeShowing = insets.bottom() > navBarHeight
                stylePanel.imeShow = isImeShowing
                if (view != null && !isImeShowing) {
                    binding.storyMaskEditor.onImeHidden()
                }
                imeHeight = insets.bottom(false)
                // The tab panel is moved up by the reported height and hidden when that height is
                // zero.
                applyPanelOffset(tabPanel, imeHeight)
            },
            animationCallback = ImeDeferringInsetsAnimationCallback(
                onKeyboardProgress = { height, _ ->
                    isImeShowing = height > navBarHeight
                    imeHeight = height
                    applyPanelOffset(tabPanel, navBarHeight + height)
                    stylePanel.updateBottomOffset(height + navBarHeight)
                },
                onKeyboardEnd = {},
                onPrepare = {
                    applyPanelOffset(tabPanel, imeHeight + navBarHeight)
                    stylePanel.updateBottomOffset(imeHeight + navBarHeight)
                }
            )
        )
    }

    /**
     * Moves the view up by yTrans pixels and hides it when yTrans is zero or negative.
     */
    private fun applyPanelOffset(view: View, yTrans: Int) {
        view.translationY = -yTrans.toFloat()
        view.isVisible = yTrans > 0
    }

    /**
     * This also tells the mask editor when the keyboard hides, alongside the inset listener set up
     * in setupInsets.
     */
    override fun onKeyboardChanged(imeHeight: Int, visible: Boolean) {
        super.onKeyboardChanged(imeHeight, visible)
        if (view != null && !visible) {
            binding.storyMaskEditor.onImeHidden()
        }
    }

    /**
     * Keeps the bottom spacer sized for the nav bar. The inset observer's bar callback does the
     * same when setupInsets has run.
     */
    override fun onNavBarChanged(navBarHeight: Int) {
        super.onNavBarChanged(navBarHeight)
        if (view != null) {
            binding.bottomSafeSpace.updateLayoutParams<ViewGroup.LayoutParams> {
                height = bottomSafeHeight(navBarHeight)
            }
        }
    }

    /**
     * For Done, the order matters: a track argument uploads only the track and skips the story
     * entirely. Otherwise, labels that are not ready open the tips dialog. In editor mode, the
     * editor is closed first and submission waits 250 ms; otherwise the story is submitted at
     * once.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            UserR.id.tvDone -> {
                if (isOnboarding()) {
                    trackEvent("completeStoryClick_v2")
                }
                if (getTrack() != null) {
                    viewModel.uploadTrack(getTrack()!!)
                    return
                }
                if (!binding.storyMaskEditor.isLabelReady()) {
                    showLabelTips()
                    return
                }
                if (binding.storyMaskEditor.inEditorMode) {
                    binding.storyMaskEditor.exitEditorMode()
                    launch {
                        delay(250)
                        submitStory()
                    }
                } else {
                    submitStory()
                }
            }
            UserR.id.tvBack -> {
                navigateBack()
            }
            // Both tabs clear the selected label and hide the keyboard before the panel is shown
            // on the chosen tab.
            UserR.id.tvPromptTab -> {
                binding.storyEditorPanel.selectPromptTab()
                binding.storyEditorPanel.refresh()
                binding.storyEditorPanel.isVisible = true
                binding.storyMaskEditor.selectLabel(null, false)
                KeyboardUtils.hideKeyboard(activity)
            }
            UserR.id.tvStyleTab -> {
                binding.storyEditorPanel.selectStyleTab()
                binding.storyEditorPanel.refresh()
                binding.storyEditorPanel.isVisible = true
                binding.storyMaskEditor.selectLabel(null, false)
                KeyboardUtils.hideKeyboard(activity)
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. OK restarts label editing, while the cancel
     * button ("save incomplete") submits the story without labels.
     */
    private fun showLabelTips() {
        val context = context ?: return
        val dialog = AppDialog(
            context,
            getString(WordingR.string.editor_add_label_tips_title),
            getString(WordingR.string.editor_add_label_tips_content),
            onClick = { clicked ->
                when (clicked.id) {
                    R.id.common_ok -> binding.storyMaskEditor.startEditing(lifecycle)
                    R.id.common_cancel -> submitStory()
                }
            }
        )
        val saveIncomplete = AppDialog.Button(
            R.id.common_cancel,
            getString(WordingR.string.editor_add_label_save_incomplete),
            textColor = colorOf(R.color.gray_02),
            backgroundColor = 0
        )
        val confirm = AppDialog.Button(
            R.id.common_ok,
            getString(WordingR.string.editor_add_label_confirm),
            textColor = colorOf(R.color.pbdgreen_04)
        )
        dialog.setButtons(arrayOf(saveIncomplete, confirm)).show()
    }

    /**
     * Replace opens the picker. The guideline button routes to the link from the user config's URL
     * settings, falling back to a fixed link when none is set.
     */
    private fun showContentBlock(wording: String) {
        val dialog = AppDialog(
            requireContext(),
            getString(WordingR.string.irl_content_block_title),
            getString(WordingR.string.irl_content_block_content),
            onClick = { clicked ->
                if (clicked.id == R.id.common_replace) {
                    pickImageLauncher.launch(Unit)
                } else if (clicked.id == R.id.common_share) {
                    val link = UserContext.current().userConfigs().value.urlConfig?.communityGuideLineLink
                        ?: "https://www.guide-host.example/rules_guidelines"
                    Router.tryRoute(link)
                }
            }
        )
        val replace = AppDialog.Button(
            R.id.common_replace,
            getString(WordingR.string.common_replace),
            highlight = true
        )
        val guideline = AppDialog.Button(
            R.id.common_share,
            getString(WordingR.string.irl_read_community_guideline),
            highlight = true
        )
        dialog.setButtons(arrayOf(replace, guideline), false).show()
    }

    /**
     * Resets the soft input mode on the window that the inset handling was working against.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        appWindow().resetSoftInputMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isOnboarding()) {
            trackEvent("onboardingStoryEditorShow")
        }
        // The editor size is recorded at the first pre-draw, with the same half-screen-width rule
        // used in submitStory.
        binding.storyMaskEditor.doOnPreDraw { editor ->
            if (editor.measuredWidth > screenWidth() / 2) {
                storyMaskEditorSize = Size(editor.measuredWidth, editor.measuredHeight)
            }
            AppLogger.d(message = "storyMaskEditor size = $storyMaskEditorSize")
        }
        val scene = requireArguments().getBoolean("scene")
        val originInStoryAttachment = arguments?.getParcelable<Uri>("uri")
        val storyId = arguments?.getString("id")
        val previewUserId = arguments?.getString("uid")
        val modePanel = binding.viewPanelTabs
        modePanel.oneClickTrimAutoHeight()
        binding.tvPromptTab.setOnClickListener(this)
        binding.tvStyleTab.setOnClickListener(this)
        // If the user context cannot be obtained, the activity is finished and an error toast is
        // shown instead of building the editor.
        val context = runCatching {
            UserContext.current().apply {
                addObserve(IrlAttachment())
            }
        }.getOrNull()
        if (context == null) {
            activity?.finish()
            AppToast.showError()
            return
        }
        // The non-null assertion relies on the IrlAttachment that addObserve registered just
        // above.
        val attachment = context.getAttachment(IrlAttachment::class.java)!! as IrlAttachment
        val ignoreSeeMoreIRL = FeatureFlags.ignoreSeeMoreIRL()
        binding.storyEditorDisplay.blockToSeeMorePrediction = (
            SeeMorePredicate(
                attachment,
                ignoreSeeMoreIRL
            )
        )
        binding.storyEditorDisplay.setPreviewFlag(scene)
        binding.editorContainer.foregroundPadding(dpToPx(24))
        // Without a preview user, the list is built from the local feed
        val attachments = buildList<StoryAttachment> {
            if (previewUserId.isNullOrEmpty()) {
                // A feed story gets the passed image URI only when its id matches storyId; every
                // other story gets null.
                attachment.feed.value?.irls?.forEach { storyRaw ->
                    add(
                        StoryAttachment(
                            storyRaw,
                            if (storyRaw.id == storyId) originInStoryAttachment else null,
                            UserContext.storyTag()
                        )
                    )
                }
                // A new empty story holding the URI is added only when no storyId is given, so it
                // becomes the last page.
                if (storyId.isNullOrEmpty() && originInStoryAttachment != null) {
                    add(StoryAttachment(Story.create(), originInStoryAttachment, UserContext.storyTag()))
                }
            } else {
                // In preview, the list stays empty here and is filled later by the previewFeed
                // state.
                binding.stateLayout.setState(LoadState.LOADING)
                viewModel.loadPreview(previewUserId)
            }
        }
        // Retry reloads only when a preview user id exists; otherwise the tap does nothing.
        binding.stateLayout.setOnErrorRetryClick {
            if (previewUserId != null) {
                viewModel.loadPreview(previewUserId)
            }
        }
        binding.storyEditorDisplay.updateStories(attachments)
        // storyId takes priority: its index is selected if found, and nothing is selected if it is
        // missing. Without storyId, a URI selects the last page, which is the new story added
        // above.
        when {
            !storyId.isNullOrEmpty() -> {
                val sourceScrollPosition = attachments.indexOfFirst { it.story.id == storyId }
                if (sourceScrollPosition >= 0) {
                    binding.storyEditorDisplay.selectPageIfValid(sourceScrollPosition)
                }
            }
            originInStoryAttachment != null -> {
                binding.storyEditorDisplay.selectPageIfValid(attachments.lastIndex)
            }
            else -> Unit
        }
        binding.tvDone.setOnClickListener(this)
        binding.tvBack.setOnClickListener(this)
        binding.storyEditorPanel.bindLifecycle(lifecycle)
        // Editor mode. An empty story, missing label metadata, JSON whose labels all have empty
        // text, or a parse failure each start editing on the prompt tab. Only stories with at
        // least one non-empty label get their labels restored.
        if (!scene) {
            binding.storyMaskEditor.setEditorPanel(binding.storyEditorPanel)
            val rootView = requireActivity().window.decorView
            setupInsets(rootView)
            val selected = binding.storyEditorDisplay.getCurrentStory()
            if (selected != null) {
                if (selected.story.isEmpty()) {
                    binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
                    binding.tvPromptTab.performClick()
                } else if (selected.story.labelMetadata.isNullOrEmpty()) {
                    binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
                    binding.tvPromptTab.performClick()
                } else {
                    runCatching {
                        val labels: List<LabelMeta> = gson().fromJson(
                            selected.story.labelMetadata,
                            object : TypeToken<List<LabelMeta>>() {}.type
                        )
                        val elements = labels.filter {
                            it.text.isNotEmpty()
                        }
                        if (elements.isEmpty()) {
                            binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
                            binding.tvPromptTab.performClick()
                        } else {
                            binding.storyMaskEditor.setLabels(elements)
                        }
                    }.onFailure {
                        AppLogger.e("Base", it)
                        binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
                        binding.tvPromptTab.performClick()
                    }
                }
            }
        } else {
            // Preview mode: Done is shown only when a track argument exists, since Done then
            // uploads the track.
            binding.tvDone.isVisible = getTrack() != null
            var track = getTrack()
            var user: UserItem? = attachment.feed.value?.user
                ?: UserContext.current().userInfo().value?.asUser()
            // With a preview user id, the local user is dropped, because the user comes from the
            // loaded previewFeed.
            if (!previewUserId.isNullOrEmpty()) {
                user = null
            }
            if (user != null) {
                binding.storyMaskEditor.isVisible = false
                // The track argument is preferred over the feed's track; the last flag to
                // bindStoryUser is true only without a track argument.
                val previewTrack = getTrack() ?: attachment.feed.value?.track
                if (previewTrack != null) {
                    track = previewTrack
                }
                binding.storyEditorDisplay.bindStoryUser(
                    user,
                    previewTrack,
                    true,
                    getTrack() == null
                )
            }
            bindTrack(track, binding.storyEditorDisplay.trackView())
        }
        // The ui state is collected for the view; once the view lifecycle is DESTROYED, each state
        // is skipped without touching binding.
        launch {
            val stateFlow = viewModel.uiState
            val viewLifecycle = viewLifecycleOwner.lifecycle
            stateFlow
                .onEach { state ->
                    if (viewLifecycle.currentState == Lifecycle.State.DESTROYED) {
                        return@onEach
                    }
                    // A true isDone leaves the screen, and isLoading toggles the blocking
                    // uploading alert.
                    state.isDone.onOnceChanged {
                        if (this) {
                            navigateBack()
                        }
                    }
                    state.isLoading.onOnceChanged {
                        if (this) {
                            showBlockAlert(getString(WordingR.string.common_uploading))
                        } else {
                            dismissLoading()
                        }
                    }
                    state.previewLoadState.onOnceChanged {
                        binding.stateLayout.setState(this)
                    }
                    // The preview feed hides the mask editor and rebuilds the pages, binding the
                    // feed's user and preferring the track argument over the feed's track.
                    state.previewFeed.onOnceChanged {
                        binding.storyMaskEditor.isVisible = false
                        binding.storyEditorDisplay.updateStories(
                            irls?.map { StoryAttachment(it, userId = UserContext.storyTag()) } ?: emptyList()
                        )
                        binding.storyEditorDisplay.bindStoryUser(user, getTrack() ?: this.track, true)
                        bindTrack(getTrack() ?: this.track, binding.storyEditorDisplay.trackView())
                    }
                    // OK stores the receiver's story in the field, so the next picked image
                    // replaces that story. Cancel passes the value to onUploadSuccess.
                    state.noFaceDetected.onOnceChanged {
                        val dialog = AppDialog(
                            requireContext(),
                            getString(WordingR.string.birth_edit_profile_no_face_title),
                            getString(WordingR.string.birth_edit_profile_no_face_content),
                            onClick = { clicked ->
                                when (clicked.id) {
                                    R.id.common_ok -> {
                                        this@StoryEditorFragment.story = story
                                        pickImageLauncher.launch(Unit)
                                    }
                                    R.id.common_cancel -> viewModel.onUploadSuccess(this)
                                }
                            }
                        )
                        val replace = AppDialog.Button(R.id.common_ok, getString(WordingR.string.common_replace))
                        val later = AppDialog.Button(
                            R.id.common_cancel,
                            getString(WordingR.string.maybe_later),
                            textColor = colorOf(R.color.gray_02),
                            backgroundColor = 0
                        )
                        // "Maybe later" is only offered while other stories exist besides the first one
                        val showLater = attachment.storyCount() > 0 &&
                            (storyId.isNullOrEmpty() || attachment.positionOf(storyId) != 0)
                        // listOfNotNull drops the later button when showLater is false. With 2
                        // stories and no storyId it is shown; for the story at position 0, or with
                        // no stories, only Replace is offered.
                        dialog.setButtons(listOfNotNull(replace, if (showLater) later else null)).show()
                    }
                    // An empty value shows no dialog. OK opens the picker, and the gray button
                    // opens the guideline page through openUrl.
                    state.nsfwDetected.onOnceChanged {
                        if (isEmpty()) {
                            return@onOnceChanged
                        }
                        val dialog = AppDialog(
                            requireContext(),
                            getString(WordingR.string.irl_content_block_title),
                            getString(WordingR.string.irl_content_block_content),
                            onClick = { clicked ->
                                when (clicked.id) {
                                    R.id.common_ok -> pickImageLauncher.launch(Unit)
                                    R.id.common_cancel -> requireContext().openUrl(
                                        "https://www.guide-host.example/rules_guidelines#in_app"
                                    )
                                }
                            }
                        )
                        val replace = AppDialog.Button(R.id.common_ok, getString(WordingR.string.common_replace))
                        val guideline = AppDialog.Button(
                            R.id.common_cancel,
                            getString(WordingR.string.read_guideline),
                            textColor = colorOf(R.color.gray_02),
                            backgroundColor = 0
                        )
                        dialog.setButtons(arrayOf(replace, guideline)).show()
                    }
                    // Only non-empty text shows the content-block dialog.
                    state.irlContentBlock.onOnceChanged {
                        if (isNotEmpty()) {
                            showContentBlock(this)
                        }
                    }
                }
                .catchErrors()
                .collect()
        }
    }
}
