/*
 * Shows a user's profile page: an avatar and blurred header, bio, voice clip, stat row, character
 * strip and a tab pager, with controls that differ between the signed-in user's own page and
 * another user's page. onViewCreated reads the "id", "tabId" and "tag" arguments, wires views and
 * click handlers, starts collectors on the view model's flows and calls viewModel.loadUser. Loaded
 * data reaches bindUser, which compares it with the previously held userInfo through
 * UserInfoUIDiff so the heavier image and voice work reruns only when the relevant fields change.
 * adjustLayout sizes the scroller and pager from measured heights, so it is scheduled from
 * doOnPreDraw callbacks. The userInfo field is shared state: the bio, follow and share handlers
 * return early until a first bind has stored it.
 */
package pdb.app.user

import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.Locale
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import pdb.app.base.R as BaseR
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.PDBImageView
import pdb.app.base.ui.TabFragmentAdapter
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.PBDTextView
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumNoAD
import pdb.app.blur.FastBlurEffect
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.common.track.Track
import pdb.app.fundation.award.AwardsConsumeSheet
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.user.Role
import pdb.app.repo.user.UserInfo
import pdb.app.user.award.UserAwardCenterActivity
import pdb.app.user.coins.CoinsEngageActivity
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.app.user.premium.UserPremiumFragment
import pdb.app.user.profile.GetWingTipsView
import pdb.app.user.profile.ShowBioDetailFragment
import pdb.app.user.setting.CropUploadFragment
import pdb.app.wording.R as WordingR
import unnamed.AppAlert
import unnamed.EventBus
import unnamed.AppLog
import unnamed.AvatarPreviewDialog
import unnamed.CenteredImageSpan
import unnamed.FollowBackgroundDrawable
import unnamed.FragmentViewBindingProperty as FragmentBindingDelegate
import unnamed.FragmentDelegate
import unnamed.ImageShape
import unnamed.AdLoadState as LayoutState
import unnamed.LoadingDrawable
import unnamed.OnItemClickListener
import unnamed.Refreshable
import unnamed.RoundedGradientDrawable
import unnamed.UserProfileStatState as StatState
import unnamed.SystemBars
import unnamed.TabItem
import unnamed.ImageSource as TargetType
import unnamed.TimeUtils
import unnamed.UserProfileStat as UserStat
import unnamed.WebLinks
import unnamed.navigateTo as addFragment
import unnamed.addPressEffect
import unnamed.catchErrors
import unnamed.roundCorners as clipCorners
import unnamed.collectFlow
import unnamed.getColorCompat as colorOf
import unnamed.dp
import unnamed.dpF
import unnamed.dp as dpToPx
import unnamed.formatCount
import unnamed.isOnline
import unnamed.lockClick
import unnamed.pauseAnimation
import unnamed.navigateTo as pushFragment
import unnamed.resetImageEffect
import unnamed.resumeAnimation
import unnamed.doOnResume as runWhenResumed
import unnamed.screenWidth
import unnamed.setTextOrGone
import unnamed.toggleFollow
import unnamed.trackEvent
import unnamed.withBlur
import pdb.app.common.userConfigs

/**
 * Profile screen fragment; also handles its own view clicks and adapter item clicks, dispatching
 * both by view id.
 */
class UserProfileFragment : BaseUserNoStateFragment<HomeUserProfileViewModel>(
    R.layout.fragment_home_user_profile,
    HomeUserProfileViewModel::class.java,
    true
), View.OnClickListener, OnItemClickListener {

    companion object Factory {

        /**
         * Exposes the internal adjustLayout to callers that only hold the fragment, so the
         * pre-draw runnables can re-run the sizing pass.
         */
        fun adjustLayoutOf(fragment: UserProfileFragment) = fragment.adjustLayout()

        /**
         * Packs the arguments that onViewCreated reads: "id" is required and a missing value
         * throws there; "tabId" equal to "hobbies" opens the hobbies tab; the low bit of "tag"
         * hides the hi and follow buttons on another user's page, and 0 keeps them.
         */
        fun newInstance(userId: String, tabId: String? = null, tag: Int = 0): UserProfileFragment {
            val bundle = Bundle().apply {
                putString("id", userId)
                putString("tabId", tabId)
                putInt("tag", tag)
            }
            return UserProfileFragment().apply {
                arguments = bundle
            }
        }
    }

    //region fragment views
    internal val binding by FragmentBindingDelegate { fragment: Fragment ->
        FragmentHomeUserProfileBinding.bind(fragment.requireView())
    }
    //endregion

    //region viewModel
    // viewModel is the base's (requireViewModel()), homeViewModel to the helper files.
    internal val homeViewModel get() = viewModel
    //endregion

    //region state
    private var scrollAnimator: ValueAnimator? = null

    /**
     * Null until showWingTips inserts the upsell banner; a non-null value also stops a second
     * banner from being added, and adjustLayout subtracts its height while it is visible.
     */
    private var wingTipsView: GetWingTipsView? = null

    /**
     * Shared with the helper coroutines that fill the character strip; bound to rvCharacters in
     * onViewCreated.
     */
    internal val characterAdapter = CharacterAdapter()
    /**
     * Empty until onViewCreated reads the "id" argument, so handlers that use it must run after
     * the view is created.
     */
    internal var userId: String = ""
    /**
     * Last UserInfo passed to bindUser; it is null before the first bind, which is how bindUser
     * detects the first time and how the diff treats every field as new.
     */
    private var userInfo: UserInfo? = null

    /**
     * Directory for cropped avatar output; when it is null the app cache directory is used
     * instead.
     */
    private var avatarFile: File? = null

    fun setAvatarFile(file: File?) {
        avatarFile = file
    }
    /**
     * Takes only the first picked image, names the crop target after the current time in
     * milliseconds so each pick writes a new file, and opens the crop-and-upload screen with the
     * source and target URIs. An empty or null pick does nothing.
     */
    private val avatarPickLauncher = registerForActivityResult(PickImages()) { uris ->
        uris?.firstOrNull()?.let { sourceUri ->
            val outDir = avatarFile ?: requireContext().cacheDir
            val outputFile = File(outDir, "avatar_${System.currentTimeMillis()}")
            val outputUri = Uri.fromFile(outputFile)
            val frag = CropUploadFragment.newInstance(sourceUri, outputUri, 1.0f, true, 1, true)
            pushFragment(frag)
        }
    }

    /**
     * Starts a moment post with the first picked image; an empty or null pick does nothing.
     */
    private val momentImageLauncher = registerForActivityResult(PickImages()) { uris ->
        uris?.firstOrNull()?.let { uri ->
            Router.toCreatePost(null, null, null, null, uri, "moment_post")
        }
    }

    private val fragmentDelegate = FragmentDelegate(this) { }
    //endregion

    //region safe args
    private val tagFlags: Int by lazy {
        // Read once, on first use, from the arguments; getInt gives 0 when "tag" was never put.
        requireArguments().getInt("tag")
    }
    internal val source: Int get() = tagFlags
    //endregion

    private val pagerAdapter by lazy { ProfilePagerAdapter(this) }

    override fun onTabSelected(progress: Int) {
        super.onTabSelected(progress)
    }

    /**
     * Runs when the page becomes visible: it sets dark status bar icons, and when the view exists
     * it schedules a layout pass for the next pre-draw and asks the user context for a fresh
     * profile.
     */
    override fun onVisibleChanged(actionUp: Boolean) {
        if (actionUp) {
            activity?.let { SystemBars.setLightStatusBar(it, true) }
            if (view != null) {
                // Waits for the next pre-draw, so the measured heights used by adjustLayout
                // are current.
                binding.barContent.doOnPreDraw { LayoutRefreshRunnable(it, this).run() }
                // Any exception from the profile refresh is caught and dropped, so a failed
                // refresh does not escape the visibility callback.
                kotlin.runCatching {
                    userContext().refreshProfile(true)
                }
            }
        }
    }

    //region fragment override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class must run first; the "id" argument is mandatory, and a missing value fails
        // here with IllegalArgumentException before any view is wired.
        super.onViewCreated(view, savedInstanceState)
        userId = requireArguments().getString("id")
            ?: throw IllegalArgumentException("Required value was null.")
        val isMe = UserContext.isCurrentUser(userId)

        Track.trackProfileView(userId)

        // The back arrow is hidden only on the current user's own page when it is not hosted in
        // UserProfileActivity; every other user's page shows it.
        binding.ivBack.isVisible = !(isMe && activity !is UserProfileActivity)
        binding.ivBack.setOnClickListener(this)

        // The coins entry is shown only on the user's own page.
        binding.ivCoins.isVisible = isMe
        if (isMe) {
            // The upload cache is loaded off the main thread on the IO dispatcher.
            launchCoroutine {
                withContext(Dispatchers.IO) {
                    LoadUploadCacheCoroutine(this@UserProfileFragment).load()
                }
            }
            imageRequest()
                .load("https://static.example/app_static/purchase_product_coin.png")
                .into(binding.ivCoins)

            // On the own page, share and settings are shown and the "more" menu (report, block) is
            // hidden.
            binding.ivShare.isVisible = true
            binding.blurShare.isVisible = true
            binding.ivMore.isVisible = false
            binding.blurMore.isVisible = false
            binding.ivSetting.isVisible = true
            binding.blurSetting.isVisible = true

            binding.ivShare.setOnClickListener(this)
            binding.ivCoins.setOnClickListener(this)
            binding.blurShare.addPressEffect()
            binding.ivShare.addPressEffect()

            binding.tvLabels.setOnClickListener(this)
        } else {
            // On another user's page this is reversed: the "more" menu is shown and settings are
            // hidden.
            binding.blurMore.isVisible = true
            binding.blurSetting.isVisible = false
            binding.ivMore.isVisible = true
            binding.ivSetting.isVisible = false
            binding.blurBack.isVisible = true

            // bit 1 of the "tag" argument suppresses the hi/follow buttons
            if (tagFlags and 1 != 1) {
                // Reached only when the low bit is clear, e.g. tag 0 or 2 shows the buttons, while
                // 1 or 3 keeps them hidden.
                showFollowButton()
            }
        }

        //region voice
        binding.userAudioBlur.addPressEffect()
        binding.userAudioView.addPressEffect()
        // The voice click action is told whether this is the own page.
        binding.userAudioView.onClicked = VoiceClickAction(isMe, this)
        //endregion

        binding.pagerStateLayout.setStatusViewOffset(1, dp(32))

        //region loading
        binding.stateLayout.setDefaultLoadingColor(Color.WHITE)
        // The state layout swaps these content views for its loading and error views.
        binding.stateLayout.addContentViews(binding.mainContent)

        // Depends on showFollowButton having run above, because that is what makes hiAndFollow
        // visible; moving this check before it would leave the buttons outside the state layout.
        if (binding.hiAndFollow.isVisible) {
            binding.stateLayout.addContentViews(binding.hiAndFollow)
        }
        //endregion

        binding.topBar.updatePadding(top = dp(8) + SystemBars.statusBarHeight())

        //region nav auto hide
        binding.loadHeader.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Pushes the header below the status bar.
            topMargin = SystemBars.statusBarHeight()
        }
        // Translucent white gradient behind the load header.
        binding.loadHeader.background = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(colorOf(BaseR.color.solid_white_26), colorOf(BaseR.color.solid_white_35))
        )
        // The status bar backdrop matches the status bar height exactly.
        binding.bgStatusBar.updateLayoutParams<ViewGroup.LayoutParams> {
            height = SystemBars.statusBarHeight()
        }
        //endregion

        binding.topBar.doOnPreDraw { CoverTopMarginRunnable(it, this).run() }

        //region swipe refresh
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh forces a user reload, refreshes characters, visits and awards, and
            // forwards the refresh to every child fragment that implements Refreshable; child
            // fragments that don't implement it are skipped.
            viewModel.loadUser(userId, true)
            viewModel.refreshCharacters()
            viewModel.refreshVisitStatus()
            viewModel.refreshAwards()
            childFragmentManager.fragments.forEach { fragment ->
                (fragment as? Refreshable)?.onRefresh()
            }
        }
        //endregion

        binding.ivMore.addPressEffect()
        binding.ivSetting.addPressEffect()
        binding.tvEditProfile.addPressEffect()
        binding.ivBack.addPressEffect()

        binding.ivBack.setOnClickListener(this)
        binding.ivSetting.setOnClickListener(this)
        binding.ivMore.setOnClickListener(this)
        binding.ivCover.setOnClickListener(this)
        binding.followView.setOnClickListener(this)
        binding.tvHi.setOnClickListener(this)

        binding.ivCover.clipCorners(-1)
        // Blur sample sizes are set per view, 16 for the bio and 10 for the voice clip.
        binding.bioBlur.setSampleSize(16f)

        binding.bioBlur.clipCorners(8)
        binding.tvBio.clipCorners(8)

        binding.userAudioBlur.setSampleSize(10f)
        binding.userAudioBlur.setVisualEffect(FastBlurEffect())
        binding.bioBlur.setVisualEffect(FastBlurEffect())

        // The character strip scrolls horizontally.
        binding.rvCharacters.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvCharacters.adapter = characterAdapter

        binding.tvEditProfile.setOnClickListener(this)
        binding.tvEditProfile.isVisible = isMe

        binding.tvBio.setOnClickListener(this)
        binding.ivNewPost.isVisible = isMe
        binding.ivNewPost.setOnClickListener(this)

        binding.userStats.setOnStatClick { stat: UserStat ->
            when (stat.id) {
                R.id.userStatRank -> {
                    // Opens the configured rank wiki link; when no link is configured the click
                    // does nothing.
                    userContext().userConfigs().value.urlConfig?.userTitleWikiLink?.let { link ->
                        Router.tryRoute(link)
                    }
                }

                // Awards open the award center on the own page and a consume sheet otherwise, as
                // chosen in openAwardCenter.
                R.id.userStatAward -> openAwardCenter()

                R.id.userStatFriend -> {
                    // The friend list opens only from the own page; on another user's page this
                    // stat does nothing.
                    if (isMe) {
                        Router.toUserFollowList(userId, null, null)
                    }
                }

                // Visitor clicks are tracked, then the visit list is pushed.
                R.id.userStatVisitor -> {
                    trackEvent("visitorClick")
                    pushFragment(UserVisitStatusListFragment())
                }
            }
        }

        // The premium tab appears only on the own page, because takeIf gives null and
        // listOfNotNull drops it. The own page has [premium, hobbies, moments] and others have
        // [hobbies, moments], so tab positions differ and lookups below go by id, not by index.
        val tabs = listOfNotNull(
            TabItem.Basic(R.id.tabUserPremium, getString(WordingR.string.premium)).takeIf { isMe },
            TabItem.Basic(R.id.tabUserHobbies, getString(WordingR.string.hobbies)),
            TabItem.Basic(R.id.tabUserMoments, getString(WordingR.string.common_Moments))
        )
        // Swiping is turned off; the tab layout drives the pager through this listener, and the
        // pager reports back through the page callback below.
        binding.userTabPager.isUserInputEnabled = false
        binding.userTabPager.adapter = pagerAdapter
        pagerAdapter.updateTabs(tabs)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = binding.userTabPager.setCurrentItem(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        binding.userTabPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the tab strip in step when the page changes in code; the new-post button
                // shows only on the own page while the moments tab is current.
                binding.tabLayout.getTabAt(position)?.select()
                binding.ivNewPost.isVisible =
                    isMe && pagerAdapter.tabs[position].id == R.id.tabUserMoments
            }
        })

        binding.tvName.setOnProClick {
            if (userContext().isPremium()) {
                // The premium alert text embeds a five-minute duration.
                val time = getString(WordingR.string.x_mins, 5)
                AppAlert(
                    requireContext(),
                    getString(WordingR.string.premium_badge_user_with_time, time),
                    getString(WordingR.string.premium_badge_alert_desc)
                ).setActions(
                    AppAlert.Action(BaseR.id.common_ok, getString(WordingR.string.sure_smile), null, true)
                ).show()
            } else {
                // Non-premium users are sent to the subscription sheet, and the entry point is
                // tracked as "wing_icon".
                BillingSubscriberFragment.show(parentFragmentManager)
                Track.trackPremiumEntry("wing_icon")
            }
        }

        //region character state
        launchCoroutine {
            // collectLatest cancels the handling of an older profile state as soon as a newer one
            // arrives.
            viewModel.profileState().collectLatest { CharactersStateCoroutine(this@UserProfileFragment)(it, isMe) }
        }
        //endregion

        launchCoroutine {
            collectFlow(viewModel.messages()) { }
        }
        // The app's events that touch the shown user (collections, moments, votes) go to the page's model.
        launchCoroutine { EventBus.collect { UserEventHandler(viewModel)(it) } }

        // After a failed load, retry reloads the user with the default arguments.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.loadUser(userId)
        }

        // First load; its results reach the view through the collectors started just below.
        viewModel.loadUser(userId)

        //region collect user's profile
        launchCoroutine { CollectUserInfoCoroutine(isMe, this@UserProfileFragment).run() }
        // Own non-premium profiles get the upsell banner (repeat calls are ignored inside
        // showWingTips); the refresh ends with the load.
        launchCoroutine { viewModel.viewState().collect { HandleViewStateCoroutine(this@UserProfileFragment).handle(it) } }
        //endregion

        if (isMe) {
            launchCoroutine {
                userContext().wallet().balance().collectLatest { }
            }
            // On the own page, the user context is refreshed so wallet and premium data are
            // current.
            userContext().refresh()
        }

        // Only "hobbies" is honoured here; the index comes from the tab list by id, e.g. 1 on the
        // own page and 0 on another user's page, and a missing tab leaves the pager where it is.
        if (requireArguments().getString("tabId") == "hobbies") {
            tabs.indexOfFirst { it.id == R.id.tabUserHobbies }.let {
                if (it >= 0) {
                    binding.userTabPager.setCurrentItem(it)
                }
            }
        }
    }

    /**
     * Cancels the scroll animator after the view goes, so no animation frame touches destroyed
     * views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.scrollAnimator?.cancel()
    }

    /**
     * Both checks are needed: the outer one avoids queuing another block, and the inner one stops
     * a second banner when several blocks were queued before the lifecycle reached resumed.
     */
    internal fun showWingTips() {
        if (wingTipsView != null) return
        lifecycle.runWhenResumed(true) {
            if (wingTipsView != null) return@runWhenResumed
            val tipsView = GetWingTipsView(requireContext())
            wingTipsView = tipsView
            // A tap opens the subscription sheet, tells the model the banner was closed for this
            // user, hides the banner and tracks the entry as "user_small_banner".
            tipsView.setOnClickListener {
                BillingSubscriberFragment.show(parentFragmentManager, PremiumNoAD())
                viewModel.closeWingTips(userId)
                wingTipsView?.isGone = true
                Track.trackPremiumEntry("user_small_banner")
            }
            tipsView.id = R.id.getMyWingsTips
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The banner starts with a top margin of minus 40 dp, so it sits above its slot;
                // the animator below moves the margin to 0 over 450 ms.
                topMargin = -dp(40)
                marginStart = dp(12)
                marginEnd = dp(12)
            }
            // Inserted as the first child of the scroller, above the rest of the profile content.
            binding.scrollerLayout.addView(tipsView, 0, params)
            // slide the banner in from above
            ValueAnimator.ofInt(-dp(40), 0).apply {
                duration = 450L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animator ->
                    tipsView.updateLayoutParams<LinearLayout.LayoutParams> {
                        topMargin = animator.animatedValue as Int
                    }
                }
                start()
            }
            // Once the banner has been measured, the refresh task runs, so layout that depends on
            // the banner's height can be redone.
            tipsView.doOnPreDraw { ProfileRefreshTask(it, this).run() }
        }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
    }

    override fun onResume() {
        super.onResume()

        // Header and avatar animations play only while the fragment is resumed and are paused
        // again in onPause.
        binding.ivHeaderBg.resumeAnimation()
        binding.ivCover.resumeAnimation()
    }

    override fun onPause() {
        super.onPause()

        binding.ivHeaderBg.pauseAnimation()
        binding.ivCover.pauseAnimation()
    }
    //endregion

    //region onclick/any actions
    override fun onClick(v: View?) {
        // Dispatches by view id; ids with no branch do nothing.
        when (v?.id) {
            R.id.ivBack, BaseR.id.nav_back -> {
                // Both the local back arrow and the shared nav_back id close the whole activity.
                requireActivity().finish()
            }

            R.id.ivShare -> {
                shareProfile()
            }

            R.id.ivMore -> {
                // The id has matched, so v cannot be null here.
                showMoreMenu(v!!)
            }

            R.id.tvEditProfile -> {
                Router.toUserProfileSetting()
            }

            R.id.tvBio -> {
                // Does nothing until a user has been bound.
                val info = userInfo ?: return

                // With an empty bio, the own page opens the bio editor and returns without showing
                // details; another user's page falls back to the configured guest text, then to
                // the string resource.
                val defaultBio = if (info.bio().isNullOrEmpty()) {
                    val config = userContext().userConfigs().value.userPageConfig
                    if (UserContext.isCurrentUser(info.id())) {
                        openScreen("pdb.app.user.setting.editbio.ProfileEditBioFragment")
                        return
                    }
                    config?.guestDefaultBio
                        ?: getString(WordingR.string.user_default_bio_placeholder_others)
                } else {
                    info.bio()
                }

                val id = info.id
                val name = info.username
                // Joins the bio, a blank line, then works and institution, each followed by a
                // period when not empty, e.g. bio "Hi", works "Dev" and an empty institution give
                // "Hi\n\nDev.".
                val content = buildString {
                    append(info.bio().orEmpty())
                    append("\n\n")
                    info.works()?.display?.takeIf { it.isNotEmpty() }?.let {
                        append(it)
                        append(".")
                    }
                    info.institution()?.display?.takeIf { it.isNotEmpty() }?.let {
                        append(it)
                        append(".")
                    }
                }

                // The detail picture prefers the background cover and falls back to the avatar
                // URL.
                val pic = info.backgroundCover() ?: info.coverUrl()
                val favoriteCategory: String? = info.favoriteCategory
                val from = info.from
                val dateJoined = info.dateJoined
                // Last-seen time is passed only when the user allows showing online status;
                // otherwise it is null.
                val lastSeen = info.lastSeen.takeIf { info.showOnline() }

                ShowBioDetailFragment.newInstance(
                    ShowBioDetailFragment.BioInfo(
                        id,
                        name,
                        content,
                        pic,
                        favoriteCategory,
                        from,
                        dateJoined,
                        lastSeen,
                        defaultBio
                    )
                ).show(parentFragmentManager, "ShowBioDetailFragment")
            }

            R.id.ivSetting -> {
                openScreen("pdb.app.user.appsetting.AppSettingActivity")
            }

            R.id.followView -> {
                // Does nothing until a user has been bound.
                val info = userInfo ?: return

                // The click is locked against the lifecycle before the follow toggle starts, so
                // repeated taps can't start overlapping toggles.
                v!!.lockClick(lifecycle)

                info.toggleFollow(v, userContext().followRepository(), SelectUidAction(info, this))
            }

            R.id.ivNewPost -> {
                Router.toCreatePost(null, null, null, null, null, "moment_post")
                trackEvent("momentPostClick")
            }

            R.id.tvVisit -> {
                trackEvent("visitorClick")
                pushFragment(UserVisitStatusListFragment())
            }

            R.id.ivCover -> {
                // Previews the avatar from the model's current user state, or an empty URL before
                // load; the flag allows changing it only on the own page, and that callback opens
                // the image picker.
                AvatarPreviewDialog(
                    requireContext(),
                    viewModel.userState().value.dataOrNull()?.coverUrl() ?: "",
                    UserContext.isCurrentUser(userId)
                ) {
                    avatarPickLauncher.launch(Unit)
                }.show()
            }

            R.id.tvHi -> {
                viewModel.sayHi()
            }

            R.id.ivCoins -> {
                // Coins screen receives the profile user's id under "uid".
                startActivity(Intent(requireContext(), CoinsEngageActivity::class.java).apply {
                    putExtra("uid", userId)
                })
            }

            R.id.tvLabels -> {
                openScreen("pdb.app.user.setting.personality.PersonalityPickFragment")
            }
        }
    }

    /**
     * Alias kept for the helper files; it binds exactly like bindUser.
     */
    internal fun applyUserInfo(userInfo: UserInfo) = bindUser(userInfo)

    /**
     * Binds one UserInfo to the whole header; it is called for the first load and for every later
     * update.
     */
    internal fun bindUser(userInfo: UserInfo) {
        // Must be computed before this.userInfo is replaced further down, otherwise a first bind
        // could not be told apart from later ones.
        val isFirstTime = this.userInfo == null
        val isMe = UserContext.isCurrentUser(userInfo.id())

        // On the first bind the old values are null, so a field counts as changed only when the
        // new value is not null; e.g. a null coverUrl gives isAvatarChanged false and the avatar
        // load is skipped.
        val diff = UserInfoUIDiff.diff(this.userInfo, userInfo)

        // Loads the avatar picture URL; a null URL or a failed load shows the default avatar.
        if (diff.isAvatarChanged) {
            //region avatar
            Glide.with(this).asDrawable().shape(ImageShape.Default)
                .placeholder(BaseR.drawable.ic_default_avatar_none)
                .error(BaseR.drawable.ic_default_avatar_none)
                .load(userInfo.image?.picURL)
                .into(binding.ivCover)
            //endregion
        }

        // Background precedence: an explicit background cover is shown sharp; without one the
        // avatar URL is blurred at 8; without either, the default avatar image is blurred.
        if (diff.isBackgroundChanged) {
            //region background
            val backgroundCover = userInfo.backgroundCover()
            if (backgroundCover.isNullOrEmpty()) {
                val background = if (userInfo.coverUrl().isNullOrEmpty()) {
                    Glide.with(this).load(BaseR.drawable.img_default_avatar)
                        .placeholder(BaseR.drawable.bg_defaul_gradient)
                        .error(BaseR.drawable.bg_defaul_gradient)
                } else {
                    Glide.with(this).asDrawable().load(userInfo.coverUrl())
                        .placeholder(BaseR.drawable.bg_defaul_gradient)
                        .error(BaseR.drawable.bg_defaul_gradient)
                }

                background.withBlur(binding.ivHeaderBg, 8).into(binding.ivHeaderBg)
            } else {
                // Clears any blur left by an earlier bind before the sharp cover is loaded.
                binding.ivHeaderBg.resetImageEffect()

                Glide.with(this).asDrawable().load(backgroundCover)
                    .placeholder(BaseR.drawable.bg_defaul_gradient)
                    .error(BaseR.drawable.bg_defaul_gradient)
                    .into(binding.ivHeaderBg)
            }
            //endregion
        }

        // With audio, the player shows unless this is the own page with voice editing turned off;
        // without audio, it shows only on the own page with editing on, as an empty placeholder.
        // E.g. another user with no audio gets it hidden.
        if (diff.isVoiceChanged) {
            //region voice message
            val audio = userInfo.voiceAudio()
            if (audio != null) {
                binding.userAudioView.setAudio(Uri.parse(audio.url)).isVisible =
                    !(isMe && !userInfo.showEditVoiceMessageInUserPage)
                binding.userAudioView.setDuration(audio.duration)
            } else {
                binding.userAudioView.clearAudio().isVisible =
                    isMe && userInfo.showEditVoiceMessageInUserPage
            }

            // The blur backdrop follows whatever visibility was just chosen for the player.
            binding.userAudioBlur.isVisible = binding.userAudioView.isVisible
            // The empty placeholder and the arrow are switched only on the own page.
            if (isMe) {
                binding.userAudioView.setEmptyHolderVisible(audio == null)
                binding.userAudioView.setArrowVisible(audio != null)
            }
            //endregion
        }

        // An active user shows bio text; a false or null isActive hides the bio, its blur and the
        // quote icon. An empty bio on the own page uses the host default text in a fainter colour.
        if (diff.isBioChanged) {
            //region bio
            if (userInfo.isActive == true) {
                if (userInfo.bio().isNullOrEmpty()) {
                    val config = userContext().userConfigs().value.userPageConfig
                    binding.tvBio.text = if (isMe) {
                        binding.tvBio.setTextColor(colorOf(BaseR.color.solid_whitetrans_01))
                        config?.hostDefaultBio ?: getString(WordingR.string.user_default_bio_placeholder)
                    } else {
                        binding.tvBio.setTextColor(colorOf(BaseR.color.solid_whitetrans_70))
                        config?.guestDefaultBio ?: getString(WordingR.string.user_default_bio_placeholder_others)
                    }
                } else {
                    binding.tvBio.setTextColor(colorOf(BaseR.color.solid_whitetrans_70))
                    binding.tvBio.text = userInfo.bio()
                }

                binding.tvBio.visibility = View.VISIBLE
                binding.bioBlur.visibility = View.VISIBLE
                binding.ivBioQuote.visibility = View.VISIBLE
            } else {
                binding.tvBio.visibility = View.GONE
                binding.bioBlur.visibility = View.GONE
                binding.ivBioQuote.visibility = View.GONE
            }
            //endregion
        }

        // The stat row is rebuilt on every bind, whatever the diff says. The friend count adds
        // followers and the AI friend count, with null treated as 0, e.g. 10 and null give
        // formatCount(10).
        binding.userStats.setState(
            StatState(
                buildList {
                    add(
                        UserStat(
                            R.id.userStatFriend,
                            formatCount(userInfo.followers + (userInfo.AIFriendCount ?: 0)),
                            getString(WordingR.string.common_friend).uppercase(Locale.ROOT),
                            BaseR.drawable.ic_friend
                        )
                    )
                    // The visitor stat is listed only on the own page, so the stat row has three
                    // to five entries.
                    if (isMe) {
                        add(
                            UserStat(
                                R.id.userStatVisitor,
                                formatCount(userInfo.visitStatus?.count?.toInt() ?: 0),
                                getString(WordingR.string.common_Visitor).uppercase(Locale.ROOT),
                                BaseR.drawable.ic_user_foot
                            )
                        )
                    }
                    add(
                        UserStat(
                            R.id.userStatAward,
                            formatCount(floor(userInfo.awardPointsCount)),
                            getString(WordingR.string.awards).uppercase(Locale.ROOT),
                            BaseR.drawable.ic_user_award
                        )
                    )

                    // The rank stat appears only when the user has a non-empty title.
                    if (!userInfo.userTitle.isNullOrEmpty()) {
                        add(
                            UserStat(
                                R.id.userStatRank,
                                userInfo.userTitle,
                                getString(WordingR.string.user_stat_rank).uppercase(Locale.ROOT),
                                BaseR.drawable.ic_rank
                            )
                        )
                    }
                }
            )
        )

        //region info
        this.userInfo = userInfo
        // The name view binds from the full UserInfo.
        binding.tvName.bind(userInfo)

        // Hidden when the user has no personality labels.
        binding.tvLabels.setTextOrGone(buildPersonalityLabels(binding.tvLabels, userInfo))

        // Each pronoun is followed by an invisible spacer, then the joined-days text, e.g.
        // pronouns "she" and "her" give "she", spacer, "her", spacer, then the days text.
        val dayLabels = PBDTextView.SpanBuilder { }
        userInfo.genderStatus()?.pronouns?.forEach {
            dayLabels.append(it)
            appendSeparator(dayLabels)
        }
        dayLabels.append(
            getString(
                WordingR.string.x_days,
                TimeUtils.daysSince(userInfo.dateJoined).toString()
            )
        )
        binding.tvDayLabels.text = SpannedString(dayLabels)
        //endregion

        if (!isMe) {
            // Another user's tabs are hidden when blocked or explicitly inactive; a null isActive
            // keeps the pager but still hides the detail views below, because hasContent requires
            // isActive == true.
            binding.userTabPager.isInvisible = userInfo.isBlock || userInfo.isActive == false
            binding.pagerStateLayout.setState(
                if (binding.userTabPager.isInvisible) LayoutState.EMPTY else LayoutState.NONE
            )

            val hasContent = !userInfo.isBlock && userInfo.isActive == true
            binding.tvBio.isVisible = hasContent
            binding.bioBlur.isVisible = hasContent
            binding.ivBioQuote.isVisible = hasContent
            binding.tvLabels.isVisible = hasContent
            // Online status needs visible content and the user to be online.
            binding.tvOnline.isVisible = hasContent && userInfo.isOnline()
            binding.tvDayLabels.isVisible = hasContent

            binding.followView.setState(
                userInfo.followStatus(),
                userInfo.blockStatus()
            )

            // Hi shows only when the server allows chat (null counts as no) and the user is not
            // blocked.
            binding.tvHi.isVisible = userInfo.showChatIcon == true && !userInfo.isBlock
        }

        binding.root.background = null

        // The server's selectedTab is applied only on the first bind, so later refreshes don't
        // move the pager. "irl" and "moments" both open moments, unknown values change nothing,
        // and the switch runs without animation.
        if (isFirstTime) {
            AppLog.log(message = "UserProfile selected tab = ${userInfo.selectedTab}")

            when (userInfo.selectedTab) {
                "premium" -> R.id.tabUserPremium
                "hobbies" -> R.id.tabUserHobbies
                "irl", "moments" -> R.id.tabUserMoments
                else -> null
            }?.let { tabId ->
                pagerAdapter.tabs.indexOfFirst { it.id == tabId }.let { index ->
                    if (index >= 0) {
                        binding.userTabPager.setCurrentItem(index, false)
                    }
                }
            }
        }

        // Pro users never need the upsell banner, so an existing one is hidden.
        if (userInfo.isProUser) {
            wingTipsView?.isGone = true
        }
    }

    /**
     * A spacer is put before each label, so the text starts with a gap, e.g. two labels give
     * spacer, A, spacer, B. A null or empty list yields empty text, which the caller uses to hide
     * the view.
     */
    private fun buildPersonalityLabels(target: TextView, userInfo: UserInfo): SpannedString {
        val builder = PBDTextView.SpanBuilder { }
        userInfo.personalities?.forEach {
            appendSeparator(builder)
            builder.append(it.name())
        }
        return SpannedString(builder)
    }

    // appends an invisible "-" used as spacing between labels
    private fun appendSeparator(spannableStringBuilder: SpannableStringBuilder) {
        // A 16 dp size with a transparent colour turns the single "-" into a fixed-width invisible
        // gap.
        val spans = arrayOf<Any>(
            AbsoluteSizeSpan(16, true),
            ForegroundColorSpan(Color.TRANSPARENT),
        )
        val builderLength = spannableStringBuilder.length
        spannableStringBuilder.append("-")
        for (span in spans) {
            // Both spans cover only the character just appended, from the old length to the new
            // one.
            spannableStringBuilder.setSpan(
                span,
                builderLength,
                spannableStringBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
    //endregion

    //region private functions
    private fun shareProfile() {
        // Does nothing until a user has been bound; the model's share URL is used when set,
        // otherwise a profile URL built from the user id.
        val info = userInfo ?: return
        ShareToSheet.show(
            parentFragmentManager,
            "",
            viewModel.shareUrl() ?: WebLinks.userUrl(info.id),
            "UserDetail"
        )
    }

    private fun showMoreMenu(view: View) {
        // Reads the model's current state rather than the userInfo field, and does nothing before
        // data arrives.
        val userInfo = viewModel.userState().value.dataOrNull() ?: return
        val items = ArrayList<ListPopup.ListPopupItem>()

        items.add(
            ListPopup.ListPopupItem(
                BaseR.id.common_report,
                getString(WordingR.string.common_report),
                BaseR.drawable.ic_flag,
                colorOf(BaseR.color.sematic_error)
            )
        )

        // Report is listed for every user, followed by either unblock (when the status is
        // "blocking") or block, never both.
        if (userInfo.blockStatus() == "blocking") {
            items.add(
                ListPopup.ListPopupItem(
                    R.id.commonUnblock,
                    getString(WordingR.string.common_unblock),
                    BaseR.drawable.ic_ignore,
                    colorOf(BaseR.color.sematic_error),
                    dpToPx(1, context)
                )
            )
        } else {
            items.add(
                ListPopup.ListPopupItem(
                    R.id.commonBlock,
                    getString(WordingR.string.common_block),
                    BaseR.drawable.ic_ignore,
                    colorOf(BaseR.color.sematic_error),
                    dpToPx(1, context)
                )
            )
        }

        ListPopup(requireContext())
            .setItems(items) {
                onPopupItemClick(it)
            }
            .showAt(view)
    }

    private fun onPopupItemClick(view: View) {
        // Routes the chosen menu item by id to share, report, unblock or block.
        when (view.id) {
            BaseR.id.appBarShare -> shareProfile()

            BaseR.id.common_report -> {
                ReportRulesPickerSheet.show(parentFragmentManager, TargetType.USER, userId)
            }

            R.id.commonUnblock -> viewModel.unblock(userId)

            R.id.commonBlock -> viewModel.block(userId)
        }
    }

    /**
     * Needs measured views, so it runs from pre-draw callbacks. Example: root 2000, top bar 200
     * gives a scroller of 1800; a 100 tab bar and a visible 120 banner then give a pager of 1580.
     */
    internal fun adjustLayout() {
        val headerHeight = binding.ivHeaderBg.measuredHeight

        val coordinatorHeight = binding.root.measuredHeight - binding.topBar.measuredHeight

        // Layout params are written only when the height differs, so an unchanged height requests
        // no extra layout pass.
        if (coordinatorHeight != binding.scrollerLayout.measuredHeight) {
            binding.scrollerLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                height = coordinatorHeight
            }
        }

        val scrollViewHeight =
            coordinatorHeight - binding.tabLayout.measuredHeight - (wingTipsView?.takeIf { it.isVisible }?.measuredHeight ?: 0)
        if (scrollViewHeight != binding.userTabPager.measuredHeight) {
            binding.userTabPager.updateLayoutParams<ViewGroup.LayoutParams> {
                height = scrollViewHeight
            }
        }

        val coordinatorViews = listOf<View>(
            binding.ivCover,
            binding.tvEditProfile,
            binding.tvName,
            binding.tvBio,
            binding.bioBlur,
            binding.userAudioView,
            binding.userAudioBlur,
            binding.rvCharacters,
            binding.tvLabels,
            binding.tvDayLabels,
            binding.tvOnline,
            binding.userStats,
            binding.ivBioQuote,
            binding.blurPreview
        )

        // The fade uses float division. With a 600 header and a 200 top bar, scrollY 200 gives
        // alpha 0.5, and scrollY 400 or more clamps it to 0.
        val offset = binding.topBar.measuredHeight.toFloat()
        // fade the header views out while the content scrolls up
        binding.mainContent.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val alpha = 1 - (scrollY / (headerHeight - offset)).coerceAtMost(1f)
            coordinatorViews.forEach { it.alpha = alpha }
        })

        // The hobbies tab, if it is currently attached, lays itself out again for the new pager
        // height.
        childFragmentManager.fragments.find { it is UserHobbiesTabFragment }?.let { fragment ->
            (fragment as UserHobbiesTabFragment).relayout()
        }
    }

    /**
     * Builds the hi and follow buttons for another user's page; onViewCreated calls it before
     * deciding whether the state layout manages hiAndFollow.
     */
    private fun showFollowButton() {
        binding.hiAndFollow.isVisible = true
        val tvHi = binding.tvHi
        binding.followBlur.addPressEffect()

        //region follow btn with plus icon
        binding.followView.setNeedFollowPlusIcon(true)

        binding.followView.setFollowBGDrawable(FollowBackgroundDrawable(requireContext()))

        // The loading spinner sits in the hi button's foreground and is handed to ChatInfoLoader
        // for each chat info value.
        val loadingDrawable = LoadingDrawable(dp(20), colorOf(BaseR.color.solid_whitetrans_50))
        tvHi.foreground = loadingDrawable
        val background = RoundedGradientDrawable(dpF(26))
        background.setGradient(0f, 1f, colorOf(BaseR.color.purple_03), colorOf(BaseR.color.blue_bubble))
        background.setStroke(colorOf(BaseR.color.solid_whitetrans_01), dpF(1))
        tvHi.background = background

        val text = PBDTextView.SpanBuilder { }
        val context = requireContext()
        // mutate keeps the white tint from changing other users of the same drawable resource.
        val drawable = ResourcesCompat.getDrawable(resources, BaseR.drawable.ic_chat_entry_16, null)!!
            .mutate().apply {
                setBounds(0, 0, dp(20), dp(20))
                setTintList(ColorStateList.valueOf(colorOf(BaseR.color.white)))
            }
        val iconSpan = CenteredImageSpan(context, BaseR.drawable.ic_chat_entry_16, null, null, null, drawable)

        // The first space is replaced by the chat icon span, then a second space separates it from
        // the greeting.
        val builderLength: Int = text.length
        text.append(" ")
        text.setSpan(iconSpan, builderLength, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.append(" ")
        text.append(getString(WordingR.string.common_hi_))

        tvHi.text = SpannedString(text)
        binding.followView.setSpanMode(true)
        binding.followView.setSpanIconSize(dp(20))
        binding.followView.setTextSize(16f)

        // Follow taps are throttled to one per 600 ms.
        binding.followView.throttleClicks(600)

        // Chat info passes through VisibleFilterFlow bound to the hi button; errors are handled by
        // catchErrors, and each value goes to ChatInfoLoader.
        launchCoroutine {
            VisibleFilterFlow(viewModel.chatInfoFlow(), tvHi)
                .catchErrors()
                .collect { ChatInfoLoader(lifecycle, loadingDrawable, it) }
        }
        //endregion
    }

    private fun openAwardCenter() {
        val isMe = UserContext.isCurrentUser(userId)
        // The own page opens the award center activity with the user id; another user's page shows
        // the award sheet with that user's name when loaded, or null before then.
        if (isMe) {
            val intent = Intent(requireContext(), UserAwardCenterActivity::class.java).apply {
                putExtra("uid", userId)
                viewModel.userState().value.dataOrNull()
                    ?.takeIf { !UserContext.isCurrentUser(it.id) }
                    ?.let { putExtra("name", it.name()) }
            }
            startActivity(intent)
        } else {
            AwardsConsumeSheet.show(
                parentFragmentManager,
                TargetType.USER,
                userId,
                viewModel.userState().value.dataOrNull()?.name()
            )
        }
    }
    //endregion

    //region adapters
    class CharacterAdapter : BaseAdapter<Role>() {

        /**
         * When set, a tap opens this value as a URL in the in-app browser instead of the
         * character's profile.
         */
        var selectedId: String? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Role> {
            return ViewHolder(PDBImageView(context), this)
        }

        class ViewHolder(
            private val ivCover: PDBImageView,
            private val adapter: CharacterAdapter
        ) : BaseViewHolder<Role>(ivCover, adapter) {

            init {
                ivCover.addPressEffect()
                // Each cover is a square whose side is a fixed fraction of the screen width, with
                // equal 8 dp margins on both sides.
                val size = (screenWidth() * 0.107238606f).toInt()
                ivCover.layoutParams = RecyclerView.LayoutParams(size, size).apply {
                    marginStart = dp(8)
                    marginEnd = marginStart
                }
                // The border drawable is drawn over the cover image as a foreground.
                ivCover.foreground = ContextCompat.getDrawable(itemContext, R.drawable.border_user_character)
                bindClickListener(ivCover)
            }

            override fun onItemClick(view: View, position: Int) {
                val url = adapter.selectedId
                if (url == null) {
                    Router.toProfile(adapter.getItem(position).profileID)
                    return
                }
                WebBrowserActivity.launch(itemContext, url)
            }

            /**
             * Loads the character's cover for every bind, whether or not payloads are given, with
             * a circle placeholder until it arrives.
             */
            override fun onBindPayloads(data: Role, position: Int, payloads: MutableList<Any>?) {
                adapter.requestManager.load(data.profile.coverUrl())
                    .placeholder(BaseR.drawable.bg_placeholder_circle)
                    .into(ivCover)
            }
        }
    }
    //endregion

    //region user diff
    class UserInfoUIDiff(
        val isAvatarChanged: Boolean,
        val isBackgroundChanged: Boolean,
        val isCharacterChanged: Boolean,
        val isBioChanged: Boolean,
        val isVoiceChanged: Boolean,
        val isFollowingChanged: Boolean,
        val isVisitorChanged: Boolean,
    ) {
        companion object DiffFactory {
            /**
             * Compares the fields bindUser draws from; a null old value counts as differing from
             * any non-null new value.
             */
            fun diff(oldInfo: UserInfo?, new: UserInfo): UserInfoUIDiff {
                val isAvatarChanged = oldInfo?.coverUrl() != new.coverUrl()
                // The background also depends on the avatar URL, because it falls back to a
                // blurred avatar when no background cover is set.
                val isBackgroundChanged = oldInfo?.backgroundCover() != new.backgroundCover() || oldInfo?.coverUrl() != new.coverUrl()
                // The character flag is set to true on every comparison.
                val isCharacterChanged = true
                // Bio visibility depends on isActive, so a change there also counts as a bio
                // change.
                val isBioChanged = oldInfo?.bio() != new.bio() || oldInfo?.isActive != new.isActive
                val isVoiceChanged = oldInfo?.voiceAudio() != new.voiceAudio()
                val isFollowingChanged = oldInfo?.AIFriendCount != new.AIFriendCount || oldInfo?.followers != new.followers
                val isVisitorChanged = oldInfo?.visitStatus?.count != new.visitStatus?.count
                return UserInfoUIDiff(
                    isAvatarChanged,
                    isBackgroundChanged,
                    isCharacterChanged,
                    isBioChanged,
                    isVoiceChanged,
                    isFollowingChanged,
                    isVisitorChanged,
                )
            }
        }

        /**
         * Equal when all seven flags match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserInfoUIDiff) return false

            return isAvatarChanged == other.isAvatarChanged &&
                    isBackgroundChanged == other.isBackgroundChanged &&
                    isCharacterChanged == other.isCharacterChanged &&
                    isBioChanged == other.isBioChanged &&
                    isVoiceChanged == other.isVoiceChanged &&
                    isFollowingChanged == other.isFollowingChanged &&
                    isVisitorChanged == other.isVisitorChanged
        }

        /**
         * Combines the seven flags with the usual multiply-by-31 scheme, so equal diffs give equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = isAvatarChanged.hashCode()
            result = 31 * result + isBackgroundChanged.hashCode()
            result = 31 * result + isCharacterChanged.hashCode()
            result = 31 * result + isBioChanged.hashCode()
            result = 31 * result + isVoiceChanged.hashCode()
            result = 31 * result + isFollowingChanged.hashCode()
            result = 31 * result + isVisitorChanged.hashCode()
            return result
        }

        override fun toString(): String {
            return "UserInfoUIDiff(isAvatarChanged=$isAvatarChanged, isBackgroundChanged=$isBackgroundChanged, isCharacterChanged=$isCharacterChanged, isBioChanged=$isBioChanged, isVoiceChanged=$isVoiceChanged, isFollowingChanged=$isFollowingChanged, isVisitorChanged=$isVisitorChanged)"
        }
    }
    //endregion
}
