/*
 * Builds the user settings screen. A single click handler sends each settings row to an activity,
 * fragment, web page, bottom sheet or dialog, and onViewCreated registers those rows and builds
 * the inline controls. The AI-reply and chat-translation switchers and the moderation rows are
 * created once and then kept in step with the user info flow, which is collected while the view
 * lives. Switch taps flip the control at once and leave the confirmation to an API call or the
 * view model. The loading-state LiveData drives the shared loading overlay.
 */
package pdb.app.user.appsetting

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View

import androidx.appcompat.app.AppCompatDelegate

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showToast
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.Switcher
import pdb.app.base.wigets.TabView
import pdb.app.common.UserContext
import pdb.app.common.rate.InAppRateSheet
import pdb.app.fundation.LanguagePickerSheet
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.user.R
import pdb.app.user.databinding.FragmentAppSettingBinding
import pdb.app.user.pdbpage.ManagerPDBPageActivity
import pdb.app.user.setting.UserProfileSettingActivity
import pdb.app.user.setting.push.PushNotifyManagerFragment

import unnamed.ConfirmDialog
import unnamed.FragmentViewBindingProperty
import unnamed.HostConfig
import unnamed.LanguageHelper
import unnamed.LocalPrefs
import unnamed.ShareHelper
import unnamed.AppContext
import unnamed.applyVisibility
import unnamed.cancelAction
import unnamed.getColorCompat as colorOf
import unnamed.distributionChannel
import unnamed.navigateTo
import unnamed.openFeedback
import unnamed.openInBrowser
import unnamed.openStoreListing
import unnamed.orElse as orDefault
import pdb.app.common.userConfigs

/**
 * The fragment is both its click and its long-click listener, so every row registered in
 * onViewCreated lands in onClick and is told apart only by its view id.
 */
class AppSettingFragment : BaseUserCommentFragment<AppSettingViewModel>(R.layout.fragment_app_setting, AppSettingViewModel::class.java), View.OnClickListener, View.OnLongClickListener {

    /**
     * When the root view is a StateLayout, the binding is made on its content view, falling back
     * to the root when contentView() returns null; otherwise the root itself is bound.
     */
    private val binding by FragmentViewBindingProperty {
        val rootView = it.requireView()
        if (rootView is StateLayout) {
            FragmentAppSettingBinding.bind(rootView.contentView() ?: it.requireView())
        } else {
            FragmentAppSettingBinding.bind(it.requireView())
        }
    }

    /**
     * Shows the consent form for a user who already has a consent state. Only the error path gives
     * feedback, as a toast with the error message; a successful close does nothing here.
     */
    private fun showPrivacyConsentForm() {
        AppLovinSdk.getInstance(AppContext.get()).cmpService.showCmpForExistingUser(requireActivity()) { error ->
            error?.let { AppToast.showToast(it.message) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.settingPDBPage -> {
                startActivity(Intent(requireContext(), ManagerPDBPageActivity::class.java))
            }

            R.id.settingNotification -> {
                navigateTo(PushNotifyManagerFragment(), addToBackStack = true)
            }

            R.id.setting_manage_account -> {
                navigateTo(ManageAccountFragment(), addToBackStack = true)
            }

            R.id.setting_edit_profile -> {
                startActivity(Intent(requireContext(), UserProfileSettingActivity::class.java))
            }

            R.id.settingPolicy -> {
                WebBrowserActivity.launch(requireContext(), "https://www.app-site.example/privacy.php")
            }

            R.id.setting_terms_service -> {
                WebBrowserActivity.launch(requireContext(), "https://www.app-site.example/terms.php")
            }

            pdb.app.base.R.id.nav_back -> {
                requireActivity().finish()
            }

            R.id.settingSharePDB -> {

                ShareHelper.shareText(
                    requireContext(),
                    getString(pdb.app.wording.R.string.setting_share_app_content), lifecycle,
                    "SettingShare"
                )
            }

            R.id.settingRatePDB -> {
                // The in-app rate sheet is tried first; only when showIfEligible returns false
                // does the store listing open instead, so the user always gets one of the two.
                if (!InAppRateSheet.showIfEligible(parentFragmentManager, "SettingRateApp")) {
                     openStoreListing(requireContext())
                }
            }

            R.id.tvLogout -> {
                // The dialog's listener receives the clicked action view, and only the action
                // carrying the tvLogout id calls logout; the cancel action falls through and does
                // nothing.
                ConfirmDialog(
                    requireContext(),
                    getString(pdb.app.wording.R.string.common_log_out_capital),
                    getString(pdb.app.wording.R.string.logout_alert_warning_tips, userViewModel().displayName()),
                    listener = { vb ->
                        if (vb.id == R.id.tvLogout) {
                            viewModel().logout()
                        }
                    },
                ).setActions(
                    arrayOf(
                        ConfirmDialog.Action(
                            id = R.id.tvLogout,
                            text = getString(pdb.app.wording.R.string.common_log_out_capital),
                            textColor = colorOf(pdb.app.base.R.color.sematic_error),
                        ),
                        ConfirmDialog.cancelAction()
                    ),
                    false
                ).showDialog()
            }

            R.id.setting_feedback -> {
                openFeedback(requireContext(), UserContext.currentUserId())
            }

            R.id.setting_help_how_to -> {
                Router.toBoard("4")
            }

            R.id.setting_faq -> {
                WebBrowserActivity.launch(requireContext(), "https://wiki.app-site.example/books/app-dictionary-faq")
            }

            R.id.setting_rules_guidelines -> {
                WebBrowserActivity.launch(requireContext(), "https://www.app-site.example/rules_guidelines#in_app")
            }

            R.id.settingCreatePdbAppVideo -> {
                WebBrowserActivity.launch(requireContext(), "https://www.tiktok.com/tag/exampletag")
            }

            R.id.tvVersion -> {
                // four quick taps in a row on the version open the tweaks screen
                val now = SystemClock.uptimeMillis()
                // tapCount counts gaps of at most 400 ms between consecutive taps, and a tap after
                // a longer gap resets it to 0. For example, taps at 0, 300, 600, 900 and 1200 ms
                // give counts 0, 1, 2, 3, 4, and the count of 4 opens the screen and resets the
                // counter.
                if (((now - lastTapTime) <= 400))  {
                    tapCount++
                    if (tapCount >= 4) {
                        tapCount = 0
                        Router.toTweaks(requireActivity(), 911)
                    }
                } else {
                    tapCount = 0
                }
                // lastTapTime is updated on every tap, including the one that opens the screen, so
                // each gap is measured from the tap just before it.
                lastTapTime = now
            }

            R.id.settingManageSubscriber -> {
                openInBrowser(requireContext(), "https://play.google.com/store/account/subscriptions?sku=wings_pdb&package=pdb.app")
            }

            R.id.settingLanguage -> {
                // The current language is taken from the app-level locales set through AppCompat;
                // when that list is empty, the first locale of the resource configuration is used
                // instead.
                LanguagePickerSheet.show(
                    parentFragmentManager,
                    AppCompatDelegate.getApplicationLocales()[0]?.language ?: requireContext().resources.configuration.locales[0]?.language,
                )
            }

            R.id.settingCommunityReports -> {
                // HostConfig.isCommunity picks which of the two hosts serves the reports page; the
                // captain tools branch below makes the same choice.
                val community = HostConfig.isCommunity()
                WebBrowserActivity.launch(
                    requireContext(),
                    url = if (community) "https://www.members-hub.example/reports"
                    else "https://www.app-site.example/reports"
                )
            }

            R.id.settingCaptiainTools -> {
                val community = HostConfig.isCommunity()
                WebBrowserActivity.launch(
                    requireContext(),
                    url = if (community) "https://www.members-hub.example/board-mod"
                    else "https://www.app-site.example/board-mod"
                )
            }

            R.id.settingBlockedUsers -> {
                // The blocked-users link comes from the user's remote URL config; the inline URL
                // passed to orDefault is the alternative used when no configured link is present.
                val ignoreUrl = UserContext.current().userConfigs().value.urlConfig?.blockedUsersLink.orDefault {
                    "https://www.app-site.example/setting?type=ignorece"
                }
                WebBrowserActivity.launch(requireContext(), ignoreUrl)
            }

            R.id.settingManagePrivacyGDPR -> {
                showPrivacyConsentForm()
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        v?.id
        return false
    }

    private var tapCount = 0
    private var lastTapTime = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.settingFaq.setOnClickListener(this)
        binding.settingFeedback.setOnClickListener(this)
        binding.settingEditProfile.setOnClickListener(this)
        binding.settingManageAccount.setOnClickListener(this)
        binding.settingHelpHowTo.setOnClickListener(this)
        binding.settingRulesGuidelines.setOnClickListener(this)
        binding.settingTermsService.setOnClickListener(this)
        binding.tvLogout.setOnClickListener(this)
        binding.settingSharePDB.setOnClickListener(this)
        binding.settingRatePDB.setOnClickListener(this)
        binding.settingRatePDB.setOnLongClickListener(this)
        binding.settingPDBPage.setOnClickListener(this)
        binding.settingCreatePdbAppVideo.setOnClickListener(this)
        binding.settingPolicy.setOnClickListener(this)
        binding.settingNotification.setOnClickListener(this)
        binding.settingLanguage.setOnClickListener(this)
        binding.settingManageSubscriber.setOnClickListener(this)
        binding.settingCommunityReports.setOnClickListener(this)
        binding.settingCaptiainTools.setOnClickListener(this)
        binding.settingBlockedUsers.setOnClickListener(this)

        val language = LanguageHelper.currentLanguageName()
        binding.settingLanguage.setValue(language)

        // runCatching keeps any exception from reading the SDK configuration from breaking view
        // setup. The GDPR row gets its visibility and click listener only when the reported
        // geography is GDPR, so outside that region it is never clickable.
        runCatching {
            val consentGeo = AppLovinSdk.getInstance(AppContext.get()).configuration.consentFlowUserGeography
            if (consentGeo == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
                binding.settingManagePrivacyGDPR.visibility = View.VISIBLE
                binding.settingManagePrivacyGDPR.setOnClickListener(this)
            }
        }

        // The switcher is created in code and attached as the cell's end view. Its checked state
        // is later set from the user info flow, so the initial unchecked state lasts only until
        // the first non-null user arrives.
        val aiSwitcher = Switcher(requireContext())
        binding.settingAIReplies.addEndView(aiSwitcher)
        aiSwitcher.setOnClickListener {
            aiSwitcher.toggle()
            // The switcher has already been toggled, so isChecked() is the requested state. On
            // success the cached user info is updated, which makes the flow below re-emit and
            // confirm the switch. On failure the switcher is set to the value the callback
            // supplies.
            obtainViewModel(AIFriendAPIModel::class.java).setAIReplyEnabled(
                uid = UserContext.currentUserId(),
                enable = aiSwitcher.isChecked(),
                successCallback = { enable ->
                    userViewModel().updateUserInfo {
                        copy(enableAIReply = enable)
                    }
                },
                failedCallback = { checked ->
                    aiSwitcher.setChecked(checked)
                }
            )
        }

        val chatTranslateSwitcher = Switcher(requireContext())
        binding.settingChatTranslate.addEndView(chatTranslateSwitcher)
        chatTranslateSwitcher.setOnClickListener {
            chatTranslateSwitcher.toggle()
            // As with the AI switch, the view is toggled first and the new state is handed to the
            // view model; the flow below later resets it from the user info.
            viewModel().setChatTranslationEnabled(chatTranslateSwitcher.isChecked())
        }
        binding.tvLogout.applyVisibility(View.GONE)
        // The version label becomes tappable only when the distribution channel is set and is not
        // "googlePlay" (case ignored). On that channel, or with no channel, the tap counter is
        // never reached.
        if (distributionChannel().isNullOrEmpty() || distributionChannel().equals("googlePlay", ignoreCase = true)) {
            // nothing
        } else {
            binding.tvVersion.setOnClickListener(this)
        }
        binding.tvVersion.text = getString(pdb.app.wording.R.string.version_setting, "1.3.0(757)")

        binding.settingAppearance.let { cell ->
            val tabView = cell.addEndView(TabView(requireContext())) as TabView
            tabView.setBackgroundResource(pdb.app.base.R.color.window_bg)
            tabView.setColors(
                unselectedTextColor = colorOf(pdb.app.base.R.color.gray_02),
                selectedTextColor = colorOf(pdb.app.base.R.color.gray_03),
                indicatorColor = colorOf(pdb.app.base.R.color.bg_02),
            )
            val titles = listOf(
                getString(pdb.app.wording.R.string.appearance_system),
                getString(pdb.app.wording.R.string.appearance_light),
                getString(pdb.app.wording.R.string.appearance_dark),
            )
            tabView.setTabs(titles)
            // The preference stores AppCompatDelegate night-mode constants. MODE_NIGHT_NO (1)
            // selects tab 1 and MODE_NIGHT_YES (2) selects tab 2, while MODE_NIGHT_FOLLOW_SYSTEM
            // (-1), a missing value or anything else selects tab 0.
            val selectedIndex = when (LocalPrefs.instance().getInt("dark_mode", -1)) {
                1 -> 1
                2 -> 2
                else -> 0
            }
            tabView.selectTab(selectedIndex)
            // The branch is chosen by comparing the selected title with the three appearance
            // strings, not by the tab index. Each branch saves the mode first, so the tab shown on
            // the next visit matches, and then applies it app-wide.
            tabView.setOnTabSelectedListener { _, title ->
                when (title) {
                    getString(pdb.app.wording.R.string.appearance_system) -> {
                        LocalPrefs.instance().putInt("dark_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    }

                    getString(pdb.app.wording.R.string.appearance_light) -> {
                        LocalPrefs.instance().putInt("dark_mode", AppCompatDelegate.MODE_NIGHT_NO)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }

                    getString(pdb.app.wording.R.string.appearance_dark) -> {
                        LocalPrefs.instance().putInt("dark_mode", AppCompatDelegate.MODE_NIGHT_YES)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                }
            }
        }

        // Observing with viewLifecycleOwner ties the loading overlay to the view, so updates stop
        // once the view is destroyed.
        viewModel().loadingState().observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }

        launchInScope {
            // Null user info is skipped. Each emission re-applies both switch states and the
            // moderation rows, which is how the optimistic switch toggles get confirmed or
            // overwritten.
            userViewModel().userInfoFlow().filterNotNull().onEach {
                aiSwitcher.setChecked(it.enableAIReply == true)
                chatTranslateSwitcher.setChecked(it.chatTranslationEnabled)
                    // Only the first badge of type "mod" is read, and its "modType" entry must be
                    // a Number; a missing badge, a missing entry or a non-numeric value leaves
                    // modLevels null, and the user is treated as a non-moderator.
                    val modLevels = (it.badges?.firstOrNull { it.type == "mod" }?.dataMap?.get("modType") as? Number)?.toInt()
                val isModerator = modLevels != null
                // A moderator whose modType is 0 still enters this branch, but all three flags are
                // false, so the moderation section ends up hidden just as for a non-moderator.
                if (isModerator) {
                    // modType is a bit mask of the moderation tools this user may use
                    val canCrewReports = modLevels and 0x01 != 0
                    val canCaptionTools = modLevels and 0x02 != 0
                    val canAppCritical = modLevels and 0x04 != 0

                    // For example, modType 5 (bits 0x01 and 0x04) shows the reports row, hides the
                    // captain tools row and shows the section through canAppCritical.
                    binding.settingCommunityReports.visibility = if (canCrewReports) View.VISIBLE else View.GONE
                    binding.settingCaptiainTools.visibility = if (canCaptionTools) View.VISIBLE else View.GONE
                    binding.layoutModeration.visibility = if (canCrewReports || canCaptionTools || canAppCritical)  View.VISIBLE else  View.GONE
                    // The label is read back from the section's visibility just set, so it is
                    // shown exactly when the section is.
                    binding.moderationLabel.visibility = if (binding.layoutModeration.visibility == View.VISIBLE)  View.VISIBLE else  View.GONE
                } else {
                    binding.layoutModeration.visibility = View.GONE
                    binding.moderationLabel.visibility = View.GONE
                }
            }.collect()
        }
    }
}
