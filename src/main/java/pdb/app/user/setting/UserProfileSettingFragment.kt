/*
 * Lets the signed-in user edit their profile, rendering it from the user's info combined with the
 * current feed track and updating it as either changes. Each button goes through onClick. Avatar
 * and background picks go to CropUploadFragment with crop type 1 or 2, and results come back
 * through the view model's cropResults channel to reload the matching image. onViewCreated wires
 * the listeners and starts every collector. The picker callbacks fall back to the context cache
 * directory until the upload cache directory has been resolved. The launch guard is switched off
 * while a picker is open and switched back on in onResume.
 */
package pdb.app.user.setting

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext

import pdb.app.base.R
import pdb.app.base.common.Cache
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.FlowLabelsView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.user.UserInfo
import pdb.app.user.R as UserR
import pdb.app.user.audio.LeaveUserAudioFragment
import pdb.app.user.databinding.FragmentUserProfileSettingBinding
import pdb.app.user.irl.UserProfileCardAdapter
import pdb.app.user.setting.editbio.ProfileEditBioFragment
import pdb.app.user.setting.editname.ProfileEditUsernameFragment
import pdb.app.user.setting.education.EducationFragment
import pdb.app.user.setting.personality.PersonalityPickFragment
import pdb.app.user.setting.profession.ProfessionFragment

import unnamed.IRLFeedStore
import unnamed.ImageResultHandler
import unnamed.LaunchGuard
import unnamed.OnItemClickListener
import unnamed.RoundedForegroundDrawable
import unnamed.FragmentViewBindingProperty as ViewBindingProperty
import unnamed.roundCorners as clipCorners
import unnamed.getColorCompat as colorOf
import unnamed.debounced
import unnamed.dp as dpToPx
import unnamed.handleProfileCard
import unnamed.navigateTo
import unnamed.onChanged
import unnamed.orElse
import unnamed.navigateTo as pushFragment
import unnamed.regionLabel
import unnamed.voiceAudio
import pdb.app.common.userConfigs

/**
 * Implements both click interfaces itself, so this one instance is registered as the listener for
 * the top bar, every action row and the card adapter.
 */
class UserProfileSettingFragment : BaseUserFragment<UserProfileSettingViewModel>(
    UserR.layout.fragment_user_profile_setting,
    UserProfileSettingViewModel::class.java,
    shouldReportBuryView = true,
), View.OnClickListener, OnItemClickListener {
    /**
     * Binds to the state layout's content view when the root is a StateLayout, and uses the root
     * itself when contentView returns null; otherwise binds the root directly.
     */
    private val binding by ViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            FragmentUserProfileSettingBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentUserProfileSettingBinding.bind(fragment.requireView())
        }
    }

    private val cardAdapter = UserProfileCardAdapter()

    /**
     * Read and cleared in one step by the story callbacks, so a tag is used for at most one editor
     * launch.
     */
    private var pendingTag: String? = null
    /**
     * Null until the IO lookup in onViewCreated completes; the pickers use
     * requireContext().cacheDir until then.
     */
    private var cropOutputDir: File? = null

    /**
     * Only the first picked image is used, and nothing happens when the result is null or empty.
     * The millisecond timestamp keeps output names distinct, the 1.0f ratio gives a square, circle
     * crop is on, and type 1 is what cropResults later maps back to the avatar.
     */
    private val avatarPicker = registerForActivityResult(PickImages()) { uris ->
        uris?.firstOrNull()?.let {
            navigateTo(
                CropUploadFragment.newInstance(
                    it,
                    Uri.fromFile(
                        File(
                            cropOutputDir ?: requireContext().cacheDir,
                            "avatar_" + System.currentTimeMillis()
                        )
                    ),
                    1.0f,
                    circle = true,
                    type = 1,
                )
            )
        }
    }
    /**
     * Same flow as the avatar picker, but without circle crop and with type 2, which cropResults
     * maps back to the background image.
     */
    private val bgPicker = registerForActivityResult(PickImages()) { uris ->
        uris?.firstOrNull()?.let {
            navigateTo(
                CropUploadFragment.newInstance(
                    it,
                    Uri.fromFile(
                        File(
                            cropOutputDir ?: requireContext().cacheDir,
                            "bg_" + System.currentTimeMillis()
                        )
                    ),
                    1.0f,
                    type = 2,
                )
            )
        }
    }

    /** Picks an image for the story editor. */
    private val storyPicker = registerForActivityResult(PickImages()) { uris ->
        val tag = pendingTag.also { pendingTag = null }
        // Reads the tag before the null check, so a cancelled pick still clears it.
        uris?.firstOrNull()?.let { openStoryEditor(it, tag) }
    }
    /**
     * Clears the pending tag exactly as storyPicker does, then hands the cropped uri to the story
     * editor.
     */
    private val cropResultHandler = ImageResultHandler(this) { uri ->
        val tag = pendingTag.also { pendingTag = null }
        openStoryEditor(uri, tag = tag)
    }

    /** Open the story editor with a single image. */
    private fun openStoryEditor(uri: Uri, tag: String?) {
        Router.toStoryEditor(uri, id = tag)
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // Only clicks from a UserProfileCardAdapter are handled; the item is read from cardAdapter
        // at that position.
        if (adapter is UserProfileCardAdapter) {
            userContext().userId()
            handleProfileCard(cardAdapter.getItem(position))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Finishes the whole activity, not just this fragment.
            R.id.nav_back -> requireActivity().finish()
            UserR.id.bgBackImg -> {
                bgPicker.launch(Unit)
                (activity as? LaunchGuard)?.setGuardEnabled(false)
            }

            UserR.id.avatarDivider -> {
                avatarPicker.launch(Unit)
                (activity as? LaunchGuard)?.setGuardEnabled(false)
            }

            UserR.id.bioAction -> {
                requireActivity().pushFragment(ProfileEditBioFragment())
            }

            UserR.id.nameDivider -> {
                requireActivity().pushFragment(ProfileEditUsernameFragment())
            }

            // When the profile hasn't loaded or has no recorded birth year, the user is sent to
            // confirm their birth first and the personality picker is not opened.
            UserR.id.flairsAction -> {
                val profile = userContext().userInfo().value
                if (null == profile || !profile.birthYearRecorded) {
                    Router.toConfirmBirth()
                } else {
                    requireActivity().pushFragment(PersonalityPickFragment())
                }
            }

            UserR.id.professionAction -> {
                navigateTo(ProfessionFragment())
            }

            UserR.id.degreeAction -> {
                navigateTo(EducationFragment())
            }

            UserR.id.voiceOverlay -> {
                val userInfo = UserContext.current().userInfo().value
                // A null user info counts as not editable, so the dialog opens only when
                // canEditVoiceMessage is true.
                if (userInfo?.canEditVoiceMessage == true) {
                    LeaveUserAudioFragment()
                        .show(parentFragmentManager, "LeaveUserAudioFragment")
                }
            }

            UserR.id.actionSetCharacter -> {
                val context = requireContext()
                // Prefers the configured link; the built-in fallback URL includes the current user
                // id.
                val characterUrl =
                    userContext().userConfigs().value.urlConfig?.similarCharactersLink
                        ?: "https://links.example/similar/${userContext().userId()}"
                WebBrowserActivity.launch(context = context, url = characterUrl)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? LaunchGuard)?.setGuardEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appTopBar.setClickListener(this)
        // The avatar gets -1 and the background image gets 4, both passed straight to clipCorners.
        binding.ivAvatar.clipCorners(-1)
        binding.ivBgImg.clipCorners(4)
        binding.avatarDivider.setOnClickListener(this)
        binding.bioAction.setOnClickListener(this)
        binding.nameDivider.setOnClickListener(this)

        binding.flairsAction.setOnClickListener(this)
        binding.bgBackImg.setOnClickListener(this)
        binding.voiceOverlay.setOnClickListener(this)
        binding.actionSetCharacter.setOnClickListener(this)
        binding.professionAction.setOnClickListener(this)
        binding.degreeAction.setOnClickListener(this)

        binding.actionSetCharacter.foreground =
            RoundedForegroundDrawable(20.dpToPx(), colorOf(R.color.gray_04))
        cardAdapter.setOnItemClickListener(this)

        // Built in code rather than the layout, with clicks disabled, so it is passed to
        // applyProfile explicitly on each render.
        val flairsLabels = FlowLabelsView(requireContext()).apply {
            setTextSize(12f)
            setPadHorizontal(6.dpToPx())
            setPadVertical(3.dpToPx())
            setActiveColor(colorOf(R.color.gray_03))
            setBgColor(colorOf(R.color.bg_03))
            setBorderSize(0)
            setLineSpacing(4.dpToPx())
            setDisableClick(true)
        }
        binding.flairsAction.setValueView(flairsLabels)
        binding.professionAction.setValueMaxLine(1)
        binding.degreeAction.setValueMaxLine(1)

        binding.bgDivider.setDotMode(true)
        binding.voiceDivider.setDotMode(true)

        // Resolves the upload cache directory off the main thread; a pick made before this
        // finishes writes into the context cache instead.
        launchInScope {
            withContext(Dispatchers.IO) {
                cropOutputDir = Cache.cacheDir(Cache.Type.UPLOAD, true)
            }
        }

        viewModel().loadProfession()
        viewModel().loadEducation()

        launchInScope {
            launchInScope {
                // The feed is reduced to its track and deduplicated, so feed changes that leave
                // the track unchanged do not re-render. The pair is debounced and deduplicated
                // again, and collectLatest cancels an unfinished render when a newer pair arrives.
                combine(
                    userContext()
                        .component(IRLFeedStore::class.java)
                        .feed()
                        .map { it?.track }
                        .distinctUntilChanged(),
                    userContext().userInfo()
                ) { track, userInfo ->
                    track to userInfo
                }
                    .debounced()
                    .distinctUntilChanged()
                    .collectLatest { (track, userInfo) ->
                        applyProfile(flairsLabels, track, userInfo)
                    }
            }
        }

        // receiveAsFlow consumes the channel, so each crop result is handled once. A successful
        // result shows its output in the view matching its type, and any other type is ignored. A
        // failed, unrecoverable result sends the user home, while a recoverable failure does
        // nothing.
        launchInScope {
            viewModel()
                .cropResults
                .receiveAsFlow()
                .collect { result ->
                    if (!result.isFailed) {
                        when (result.type) {
                            1 -> {
                                glide()
                                    .load(result.output)
                                    .into(binding.ivAvatar)
                            }

                            2 -> {
                                glide()
                                    .load(result.output)
                                    .into(binding.ivBgImg)
                            }
                        }
                    } else if (!result.isRecoverable) {
                        Router.toHome()
                    }
                }
        }

        launchInScope {
            viewModel()
                .basicInfo
                .collectLatest {
                    // Only a non-null display is written, so a change to a null display leaves the
                    // previous value shown.
                    it.profession.onChanged {
                        display?.let { name ->
                            binding.professionAction.setValue(name)
                        }
                    }
                    it.education.onChanged {
                        display?.let { d ->
                            binding.degreeAction.setValue(d)
                        }
                    }
                }
        }
    }

    /**
     * Renders one profile snapshot. The profession and degree rows are set to GONE on every call,
     * including when userInfo is null, which stops after that step with everything else left as it
     * was.
     */
    private fun applyProfile(
        flairsLabels: FlowLabelsView,
        track: IRLTrack?,
        userInfo: UserInfo?
    ) {
        binding.professionAction.visibility = View.GONE
        binding.degreeAction.visibility = View.GONE
        userInfo ?: return
        // Labels appear in this order: personalities, pronouns, region wording, display division,
        // then age.
        val labels = buildList<CharSequence> {
            userInfo.personalities?.forEach {
                add(it.personality)
            }
            userInfo.genderStatus?.pronouns?.forEach { pronouns ->
                add(pronouns)
            }
            userInfo
                .region()
                ?.takeIf { it.shown }
                ?.run {
                    // Region wording goes through orElse to regionLabel(regionCode), and an empty
                    // result adds no label.
                    wording.orElse { regionLabel(regionCode) }
                        .takeIf { it.isNotEmpty() }
                        ?.let { add(it) }
                    if (!displayDivision.isNullOrEmpty()) {
                        add(displayDivision!!)
                    }
                }
            userInfo.ageStatus?.takeIf { it.shown }?.run {
                // Age with wording "Age" and age 25 gives "Age 25"; with no wording it gives "25".
                add(buildString {
                    ageWording?.let {
                        append(it)
                        append(" ")
                    }
                    append(age)
                })
            }
        }
        if (userInfo.canEditVoiceMessage) {
            binding.tvVoiceCard.visibility = View.VISIBLE
            binding.tvAddVoice.visibility = View.VISIBLE
            binding.voiceOverlay.visibility = View.VISIBLE
            binding.ivVoiceArrow.visibility = View.VISIBLE
            binding.bgVoice.visibility = View.VISIBLE
            val audioUri = userInfo.voiceAudio()?.url?.let(Uri::parse)
            // Makes the audio view invisible rather than gone when there is no URL, so it keeps
            // its space.
            binding.audioView.setSource(audioUri).isInvisible = audioUri == null
            // Shows the add-voice hint when the view returned by setSource is not visible, so
            // users with no voice URL see the hint instead of the player.
            binding.tvAddVoice.isVisible = !binding.audioView.isVisible
            // With no voice audio the duration shown is 0.
            binding.audioView.setDuration(
                userInfo.voiceAudio()?.duration ?: 0
            )
        } else {
            binding.ivVoiceArrow.visibility = View.GONE
            binding.audioView.visibility = View.GONE
            binding.tvVoiceCard.visibility = View.GONE
            binding.tvAddVoice.visibility = View.GONE
            binding.voiceOverlay.visibility = View.GONE
            binding.bgVoice.visibility = View.GONE
        }
        flairsLabels.setLabels(labels)
        binding.tvUsername.text = userInfo.username
        binding.bioAction.setValue(userInfo.bio() ?: "")
        glide()
            .load(userInfo.image?.picURL)
            .placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar)
            .into(binding.ivAvatar)
        glide()
            .load(userInfo.backgroundImage?.picURL)
            .placeholder(R.color.common_placeholder_color)
            .error(R.color.common_placeholder_color)
            .into(binding.ivBgImg)
        // Treats a null or empty background URL as no background: the hint is shown and the image
        // is hidden with INVISIBLE, which keeps its layout space.
        if (userInfo.backgroundImage?.picURL.isNullOrEmpty()) {
            binding.tvBgImgHint.visibility = View.VISIBLE
            binding.ivBgImg.visibility = View.INVISIBLE
        } else {
            binding.tvBgImgHint.visibility = View.GONE
            binding.ivBgImg.visibility = View.VISIBLE
        }
    }
}
