/*
 * Builds the settings screen where a user edits personality typing, pronouns and whether their age
 * and region are shown, and sends each change to UserProfileSettingViewModel. onViewCreated wires
 * everything up: it creates the PersonalityOptionPicker on rvOptions, sets the age and region
 * switchers from one snapshot of the current user info, builds the linked hint texts, and starts
 * two collectors, one on live user info and one on the view model's UI state. Toggles and sheet
 * picks call the view model at once, through setAgeShown, setRegionShown, setPdbPageTyping,
 * updateDivision or updatePersonality. The top bar confirm resends the picker selection together
 * with the pronoun option kept in fragment state.
 */
package pdb.app.user.setting.personality

import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.text.inSpans
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.parcelize.Parcelize
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.ui.ColOptionSelectSheet
import pdb.app.base.wigets.OptionPickerListView
import pdb.app.base.wigets.OptionPickerListView.Option
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.RouterURLSpan
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.Switcher
import pdb.app.common.BaseUserFragment
import pdb.app.repo.Personality
import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.user.UserInfo
import pdb.app.user.R as UserR
import pdb.app.user.databinding.FragmentProfilePickPersonalityBinding
import pdb.app.user.setting.UserProfileSettingViewModel
import pdb.app.wording.R as WordingR
import unnamed.ConfirmDialog
import unnamed.FragmentViewBindingProperty
import unnamed.PersonalitySystemPicker
import unnamed.consumeIfChanged
import unnamed.orElse
import unnamed.getColorCompat as resolveColor
import unnamed.roundCorners
import unnamed.setSpannedText
import pdb.app.common.userConfigs

/**
 * Implements View.OnClickListener so the root view and the top bar share one onClick that
 * dispatches by view id.
 */
class PersonalityPickFragment :
    BaseUserFragment<UserProfileSettingViewModel>(
        UserR.layout.fragment_profile_pick_personality,
        UserProfileSettingViewModel::class.java,
        true,
    ),
    View.OnClickListener {
    // Binds to the state layout's content view when the root is a StateLayout
    private val binding by FragmentViewBindingProperty<PersonalityPickFragment, FragmentProfilePickPersonalityBinding> { fragment ->
        val root = fragment.requireView()
        // When the StateLayout has no content view, the binding falls back to the root view
        // itself.
        if (root is StateLayout) {
            FragmentProfilePickPersonalityBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentProfilePickPersonalityBinding.bind(fragment.requireView())
        }
    }

    /**
     * Assigned once in onViewCreated; while it is null, a confirm click sends nothing.
     */
    private var optionPicker: PersonalitySystemPicker? = null
    /**
     * Holds the last pronoun row changed in the sheet, and the confirm click sends it along with
     * the personality selection; it stays null until the user picks.
     */
    private var selectedPronounOption: Option? = null
    private var selectedPersonalityOption: Option? = null

    /**
     * Toggles first and reads isChecked afterwards, so the view model receives the new state; the
     * user info collector later re-checks the switch from the applied status.
     */
    private fun onPdbPageSwitchClick(view: View?) {
        binding.pdbPageTypingSwitcher.toggle()
        defaultViewModel.setPdbPageTyping(binding.pdbPageTypingSwitcher.isChecked())
    }

    /**
     * The info passed here is the snapshot taken in onViewCreated, so the label shows the region
     * as it was when the screen opened.
     */
    private fun onRegionSwitchClick(
        regionSwitcher: Switcher,
        info: UserInfo?,
        view: View,
    ) {
        regionSwitcher.toggle()
        updateRegionAction(info, regionSwitcher)

        defaultViewModel.setRegionShown(regionSwitcher.isChecked())
        // If the switch is turned on before any division options have arrived, the row stays
        // hidden; the UI state collector shows it once options load.
        binding.regionState.visibility =
            if (regionSwitcher.isChecked() && binding.regionState.options().isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Same order as the region handler: toggle, redraw the label from the new state, then persist
     * it.
     */
    private fun onAgeSwitchClick(
        ageSwitcher: Switcher,
        info: UserInfo?,
        view: View,
    ) {
        ageSwitcher.toggle()
        updateAgeAction(info, ageSwitcher)

        defaultViewModel.setAgeShown(ageSwitcher.isChecked())
    }

    /**
     * With showTitle true the label reads as the full title plus the age in brackets, for example
     * title + " (25)" when the switch is on and age is 25. With showTitle false it shows the short
     * title and puts the age in the value slot.
     */
    private fun updateAgeAction(
        info: UserInfo?,
        switcher: Switcher,
        showTitle: Boolean = true,
    ) {
        binding.showAgeAction.apply {
            val contentText =
                buildString {
                    if (showTitle) {
                        // Clears any value left from an earlier render before the title form is
                        // built.
                        binding.showAgeAction.setValue("", true)
                        append(getString(WordingR.string.show_my_age))
                    } else {
                        append(getString(WordingR.string.age))
                    }

                    // A switch that is off is treated as having no info, so no age is appended.
                    val content = if (switcher.isChecked()) info else null
                    content?.ageStatus?.apply {
                        if (showTitle) {
                            append(" (${age})")
                        } else {
                            binding.showAgeAction.setValue(
                                "$age",
                                true,
                            )
                        }
                    }
                }
            setActionText(contentText)
        }
    }

    /**
     * The region name is the region's wording, or its emoji through orElse, and it is written to
     * tvRegionValue whatever showTitle is; with showTitle true it is also appended in brackets to
     * the title.
     */
    private fun updateRegionAction(
        info: UserInfo?,
        switcher: Switcher,
        showTitle: Boolean = true,
    ) {
        binding.tvShowMyRegion.apply {
            val contentText =
                buildString {
                    append(
                        getString(
                            if (showTitle) WordingR.string.show_my_region else WordingR.string.region,
                        ),
                    )

                    val content = if (switcher.isChecked()) info else null
                    content?.region()?.apply {
                        val regionName =
                            wording.orElse {
                                emoji
                            }
                        if (showTitle) {
                            append(" (${regionName})")
                        }
                        binding.tvRegionValue.text = regionName
                    }
                }
            setText(contentText)
        }
    }

    /**
     * Two-button dialog: the "incorrect" answer carries the common_ok id and is the confirm
     * button, while the "correct" answer carries common_cancel.
     */
    private fun showResetAgeDialog() {
        ConfirmDialog(
            requireContext(),
            getString(WordingR.string.user_reset_age_confrim_title),
            getString(WordingR.string.user_reset_age_confrim_desc),
            listener = ::onResetConfirmClick,
        ).setButtons(
            arrayOf(
                ConfirmDialog.Button(
                    id = R.id.common_ok,
                    name = getString(WordingR.string.user_reset_age_confrim_incorrect),
                    confirmButton = true,
                ),
                ConfirmDialog.Button(
                    id = R.id.common_cancel,
                    name = getString(WordingR.string.user_reset_age_confrim_correct),
                ),
            ),
            false,
        ).show()
    }

    /**
     * Only common_ok acts, routing to onboarding with only the first UserOnboarding flag set;
     * cancel or a null view does nothing.
     */
    private fun onResetConfirmClick(view: View?) {
        when (view?.id) {
            R.id.common_ok -> {
                Router.toNewOnboarding(
                    UserOnboarding(true, false, false, false, false, false),
                )
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.nav_back -> parentFragmentManager.popBackStack()
            // Sends the picker's current selection with the last pronoun option; before the picker
            // exists this branch does nothing.
            R.id.appTopBarConfirm -> {
                optionPicker?.let { picker ->
                    defaultViewModel.updatePersonality(picker.selection().toParam(), selectedPronounOption)
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setOnClickListener(this)
        binding.appTopBar.setClickListener(this)
        binding.rvOptions.roundCorners(8)
        binding.rvPronounOptions.roundCorners(8)

        // The user id is passed to the picker as its profileId.
        val settings = userContext().userId()

        optionPicker = PersonalityOptionPicker(settings, binding.rvOptions, this)

        binding.bgMBTI.roundCorners(12)

        // A one-time snapshot; the switch handlers and labels below read it, not later updates of
        // the user info.
        val currentUserInfo = userContext().userInfo().value

        // Unlike the region switcher, which comes from the layout, the age switcher is built in
        // code and attached as the end view of showAgeAction further down.
        val ageSwitcher = Switcher(requireContext())
        val regionSwitcher = binding.regionSwitcher

        binding.pdbPageTypingSwitcher.setOnClickListener(
            ::onPdbPageSwitchClick,
        )
        binding.mbtiTypingHint.apply {
            enableLinkClick()
            text =
                SpannedString(
                    PBDTextView.SpanBuilder(onClick = {}).apply {
                        val text = getString(WordingR.string.user_typing_pdb_page_hint)
                        // Matches one brace-delimited segment that contains no braces itself.
                        val regex = Regex("\\{([^{}]+)\\}")
                        // Each brace becomes a space, so the text keeps its length and the regex
                        // range lines up with the appended text. For "See {profile}" the match is
                        // 4..12, and the span 5 to 12 (end exclusive) covers exactly "profile".
                        // Only the first brace pair gets a link.
                        append(text.replace(Regex("[{}]"), " "))
                        val key =
                            regex.find(
                                text,
                            )

                        if (key != null) {
                            setSpan(
                                RouterURLSpan("", {
                                    // Reads the user info at click time rather than the snapshot;
                                    // nothing happens when no profile id is available.
                                    userContext().userInfo().value?.pdbPageVoteApplyStatus?.profile?.id()?.let {
                                        Router.toProfile(it)
                                    }
                                }, false),
                                key.range.first + 1,
                                key.range.last,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                            )
                            setSpan(
                                ForegroundColorSpan(
                                    resolveColor(R.color.sematic_link),
                                ),
                                key.range.first + 1,
                                key.range.last,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                            )
                        }
                    },
                )
        }

        launchOnView {
            // On each non-null user info, canApply decides whether the apply label and switcher
            // appear, and applied swaps the editable picker for the read-only typing labels and
            // hint.
            userContext().userInfo().filterNotNull().collectLatest { status ->
                val canApply = status.pdbPageVoteApplyStatus?.canApply == true
                binding.tvApplyPDBPAgeTyping.visibility = if (canApply) View.VISIBLE else View.GONE
                binding.pdbPageTypingSwitcher.visibility = if (canApply) View.VISIBLE else View.GONE

                val applied = status.pdbPageVoteApplyStatus?.applied == true
                binding.pdbPageTypingSwitcher.apply {
                    setChecked(applied)
                }
                binding.rvOptions.visibility =
                    if (!applied) View.VISIBLE else View.GONE
                binding.typingLabels.visibility =
                    if (applied) View.VISIBLE else View.GONE
                // An empty label list is set when the user has no personalities.
                binding.typingLabels.setLabels(
                    status.personalities?.map {
                        it.name()
                    } ?: emptyList(),
                )
                binding.mbtiTypingHint.visibility =
                    if (!applied) View.GONE else View.VISIBLE
            }
        }

        // The switchers are initialized from the shown flags before their click listeners are
        // attached.
        ageSwitcher.setChecked(
            currentUserInfo?.ageStatus?.shown == true,
        )
        updateAgeAction(currentUserInfo, ageSwitcher)

        regionSwitcher.setChecked(
            currentUserInfo?.region?.shown == true,
        )
        updateRegionAction(currentUserInfo, regionSwitcher)

        binding.showAgeAction.addEndView(
            ageSwitcher,
        )
        ageSwitcher.setOnClickListener {
            onAgeSwitchClick(
                ageSwitcher,
                currentUserInfo,
                it,
            )
        }
        regionSwitcher.setOnClickListener {
            onRegionSwitchClick(
                regionSwitcher,
                currentUserInfo,
                it,
            )
        }

        // Opens a one-column sheet for the division row. Its callback replaces the picked list
        // with the result (a null result leaves it empty), redraws the row, and sends the first
        // picked division, or the parent option itself when none is picked.
        binding.regionState.setOnOptionClick { option, index ->
            ColOptionSelectSheet.show(
                childFragmentManager,
                option,
                spanCount = 1,
                callback = { result ->
                    selectedPersonalityOption = option
                    option.clearPicked()
                    result?.forEach {
                        option.addPickedOption(it)
                    }
                    binding.regionState.notifyOptionChanged(index)
                    defaultViewModel.updateDivision(option.pickedOption()?.firstOrNull() ?: option)
                },
            )
        }

        launchOnView {
            // consumeIfChanged handles the division event only when it changes. The pair's first
            // element holds the selected divisions and its second holds the division data; data
            // with an empty type is skipped.
            defaultViewModel.uiState().collectLatest { data ->
                data.divisionEvent().consumeIfChanged { pair ->
                    val selectedDivision = pair?.first?.firstOrNull()
                    pair?.second?.divisions?.let { divisions ->
                        if (divisions.type.isEmpty()) return@let
                        val picker = divisions
                        // Builds one parent row with id "0" titled by typeWording. All divisions
                        // become its sub-options, and the one whose id matches the selected
                        // division is pre-picked.
                        picker.list?.map { PronounOption(it.id, it.name) }?.let { items ->
                            binding.regionState.setOptions(
                                listOf(
                                    PronounOption(
                                        "0",
                                        picker.typeWording,
                                        items.find { it.id() == selectedDivision?.id }?.let {
                                            arrayListOf<Option>(it)
                                        },
                                        items,
                                    ),
                                ),
                            )
                            // Visibility follows the region switcher, so the loaded options stay
                            // hidden while region sharing is off.
                            binding.regionState.visibility =
                                if (binding.regionSwitcher.isChecked()) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }

        // Uses the configured flairs guide link and falls back to a fixed wiki URL when the config
        // has none.
        val flairsGuideLink =
            userContext().userConfigs().value.urlConfig?.flairsGuideLink
                .orElse {
                    "https://wiki.sample.example/books/dictionary-faq/page/like-minded-friends#bkmrk-what-are-the-flairs%3F"
                }
        // Hint text, then a space, then a link-colored phrase that opens the guide link.
        binding.tvRegionHint.apply {
            enableLinkClick()
            text =
                SpannedString(
                    PBDTextView.SpanBuilder(onClick = {}).apply {
                        append(
                            getString(WordingR.string.show_my_region_hint),
                        )
                        append(" ")
                        inSpans(
                            RouterURLSpan(flairsGuideLink, isUnderlineText = false),
                            ForegroundColorSpan(
                                resolveColor(R.color.sematic_link),
                            ),
                        ) {
                            append(
                                getString(WordingR.string.invorrect_with_question),
                            )
                        }
                    },
                )
        }
        // Here the link has an empty URL and a click callback that opens the reset-age dialog
        // instead of navigating.
        binding.tvAgeHint.apply {
            enableLinkClick()
            val content =
                SpannedString(
                    PBDTextView.SpanBuilder(onClick = {}).apply {
                        append(" ")
                        append(
                            getString(WordingR.string.information),
                        )
                        append(" ")
                        inSpans(
                            RouterURLSpan("", {
                                showResetAgeDialog()
                            }, false),
                            ForegroundColorSpan(
                                resolveColor(R.color.sematic_link),
                            ),
                        ) {
                            append(
                                getString(WordingR.string.invorrect_with_question),
                            )
                        }
                    },
                )
            setSpannedText(content)
        }

        // Taken from the same snapshot, so the pronouns pre-picked below are the ones saved when
        // the screen opened.
        val genderStatus = currentUserInfo?.genderStatus

        binding.rvPronounOptions.apply {
            visibility = View.VISIBLE
            // Two-column sheet. Its callback records the row as selectedPronounOption, replaces
            // its picks, and persists the pronouns at once with a null personality selection.
            setOnOptionClick { option, index ->
                ColOptionSelectSheet.show(
                    childFragmentManager,
                    option,
                    spanCount = 2,
                    callback = { result ->
                        selectedPronounOption = option
                        option.clearPicked()
                        result?.forEach {
                            option.addPickedOption(it)
                        }
                        binding.rvPronounOptions.notifyOptionChanged(index)
                        defaultViewModel.updatePersonality(null, option)
                    },
                )
            }
        }
        // Pronouns come from the user config. Without that config, three localized defaults are
        // used, each with its text as both id and name.
        val options =
            userContext().userConfigs().value.pronounsConfig?.pronouns?.map {
                PronounOption(it)
            } ?: listOf(
                PronounOption(getString(WordingR.string.pronou_he_him)),
                PronounOption(getString(WordingR.string.pronou_she_her)),
                PronounOption(getString(WordingR.string.pronou_they_them)),
            )
        // One parent row whose pre-picked entries are the options whose name equals a saved
        // pronoun string; saved pronouns that match no option are dropped, and no saved pronouns
        // at all means nothing is pre-picked.
        binding.rvPronounOptions.setOptions(
            listOf(
                PronounOption(
                    "0",
                    getString(WordingR.string.Pronouns),
                    genderStatus?.pronouns?.mapNotNull { preSelectedOption ->
                        options.find {
                            it.getOptionName() == preSelectedOption
                        }
                    }?.let { ArrayList<Option>(it) },
                    options,
                ),
            ),
        )
        // Final visibility pass. The region value view is hidden because the title form of
        // updateRegionAction already includes the region name, and both labels are redrawn in that
        // form.
        ageSwitcher.visibility = View.VISIBLE
        regionSwitcher.visibility = View.VISIBLE
        binding.tvRegionHint.visibility = View.VISIBLE
        binding.tvRegionValue.visibility = View.GONE
        updateRegionAction(currentUserInfo, regionSwitcher, true)
        updateAgeAction(currentUserInfo, ageSwitcher, true)
    }

    /**
     * Picker subclass that restores saved picks for some systems and persists every pick as soon
     * as it is made.
     */
    inner class PersonalityOptionPicker(
        profileId: String,
        systemPicker: OptionPickerListView,
        fragment: PersonalityPickFragment,
    ) : PersonalitySystemPicker(profileId, systemPicker, fragment, false) {
        /**
         * Read once when the picker is built, from the user info available at that moment.
         */
        private val personalities: List<Personality>? =
            hostFragment().userContext().userInfo().value?.personalities

        /**
         * Returns true only for option ids "1", "2" and "6", whether or not a saved pick is found.
         * For those ids it finds the saved personality whose system equals the option's name and
         * picks the sub-option whose name equals that personality. For example, a saved entry with
         * system X and personality Y picks sub-option Y under option X.
         */
        override fun restorePicked(selectedFlairs: Option): Boolean {
            val enable2 =
                selectedFlairs.id() == "1" ||
                    selectedFlairs.id() == "2" ||
                    selectedFlairs.id() == "6"
            // apply returns its receiver, so the early return@apply only skips the restore and
            // leaves the result as enable2.
            return enable2.apply {
                if (!enable2 || personalities.isNullOrEmpty()) {
                    return@apply
                }
                personalities.find {
                    it.system == selectedFlairs.name()
                }?.apply {
                    selectedFlairs.subOptions()?.find {
                        personality == it.name()
                    }?.apply {
                        selectedFlairs.addPickedOption(this)
                    }
                }
            }
        }

        /**
         * Each pick sends the whole current selection with a null pronoun option, unlike the
         * confirm button, which also sends the last pronoun row.
         */
        override fun onOptionPicked(selectedFlairs: Option) {
            this@PersonalityPickFragment.defaultViewModel.updatePersonality(
                selection().toParam(),
                null,
            )
        }
    }

    /**
     * Parcelable Option used for both the pronoun and the division rows; with the single-string
     * constructor the text serves as both id and name. system() reports "pronoun" for division
     * rows as well.
     */
    @Parcelize
    data class PronounOption(
        private val id: String,
        private val name: String = id,
        private var pickedOptions: ArrayList<Option>? = null,
        private val subOptions: List<Option>? = null,
    ) : Option {
        override fun id() = id

        override fun name() = name

        fun getOptionName() = name

        override fun system() = "pronoun"

        override fun pickedOption() = pickedOptions

        override fun subOptions(): List<Option>? = subOptions

        /**
         * Creates the list on first use and removes any entry with the same id before adding, so
         * ids never repeat and a re-added option moves to the end.
         */
        override fun addPickedOption(option: Option) {
            if (pickedOptions == null) {
                pickedOptions = ArrayList()
            }
            pickedOptions?.removeIf {
                it.id() == option.id()
            }
            pickedOptions?.add(option)
        }

        /**
         * A null list stays null; an existing list is emptied rather than replaced.
         */
        override fun clearPicked() {
            pickedOptions?.clear()
        }
    }
}
