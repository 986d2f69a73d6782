/*
 * Runs the signed-in home screen: a bottom navigation bar whose four tabs switch between fragments
 * kept together in one container, plus the work a session starts with. onCreateContent checks for
 * a user context, may hand off to onboarding, builds the tab list, wires the nav bar to the nested
 * HomeTabPager, then launches coroutines on lifecycleScope for user changes, badges, configs,
 * updates, purchases and offers. HomeTabPager shows one fragment by hiding the rest; while the
 * fragment manager's state is saved it records deferred removals and a pending selection, which
 * onResume applies through removeTabFragments. The tab index goes into the saved state and comes
 * back in onRestoreInstanceState, and a static flag tells callers whether a home screen is alive.
 */
package pdb.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.Toast
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mbti.test.mental.health.personality.R
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.wigets.LottieBottomNavBar
import pdb.app.billing.PremiumOfferChecker
import pdb.app.common.BaseUserActivity
import pdb.app.common.UserContext
import pdb.app.common.shouldOpenCommunity
import pdb.app.common.updateUserConfigs
import pdb.app.common.track.Track
import pdb.app.community.HomeCommunityTab
import pdb.app.databinding.ActivityHomeBinding
import pdb.app.onboarding.OnboardingActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.user.UserInfo
import pdb.app.search.home.HomeTrendingSearchFragment
import pdb.app.user.UserProfileFragment
import unnamed.AdManager
import unnamed.Analytics
import unnamed.AppLog
import unnamed.BadgeManager
import unnamed.ChatManager
import unnamed.DispatcherProvider
import unnamed.FirstLaunchTracker
import unnamed.FlagsHelper
import unnamed.InitialPadding
import unnamed.SessionTracker
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.hasError
import unnamed.Settings
import unnamed.StatusBarHelper
import unnamed.doOnResume
import unnamed.dp
import unnamed.isDarkMode
import unnamed.coinsManager
import unnamed.report
import unnamed.doOnDestroy as runWhenDestroyed
import pdb.app.billing.PurchaseManager
import pdb.app.common.update.AppUpdateChecker

class HomeActivity : BaseUserActivity() {
    companion object {

        /**
         * Process-wide flag read through isHomeVisible; set once the user context check in
         * onCreateContent passes, cleared in finish and onDestroy.
         */
        private var homeVisible = false

        fun isHomeVisible(): Boolean {
            return homeVisible
        }
    }

    /**
     * A second back press within this many milliseconds of the previous one leaves the screen
     * instead of showing the exit hint.
     */
    private val exitConfirmIntervalMs: Long = 2000
    /**
     * Uptime of the previous back press, starting at 0; it is overwritten on every press that
     * reaches the exit check.
     */
    private var lastBackPressTime: Long = 0

    private var _binding: ActivityHomeBinding? = null
    private var badgeManager: BadgeManager? = null
    /**
     * Null until onCreateContent builds it, so onResume, onSaveInstanceState and
     * onRestoreInstanceState reach it with safe calls.
     */
    private var tabPager: HomeTabPager? = null

    /**
     * Throws until onCreateContent inflates the layout, and forever if that method returned early;
     * lifecycle callbacks use _binding with safe calls instead.
     */
    val binding get() = _binding!!


    /**
     * Tracks whether the activity received any user touch this session.
     */
    private var hasTouched = false

    /**
     * Keeps one fragment per tab, tagged with the menu id as a decimal string, and shows the
     * selected one by hiding every other visible fragment in the same transaction.
     */
    class HomeTabPager(
        private val fragmentManager: FragmentManager,
        private val userId: String
    ) {
        /**
         * Same order as the nav bar menus, so an index here and an index in the bar name the same
         * tab.
         */
        private val tabs: ArrayList<LottieBottomNavBar.Menu> = ArrayList()
        /**
         * -1 until a selection commits; getSelectedTabId then yields null.
         */
        private var currentIndex: Int = -1
        /**
         * Tags of dropped tabs whose fragments could not be removed because the state was already
         * saved.
         */
        private val attachedTags = ArraySet<String>()
        /**
         * Index to select once the fragment manager accepts transactions again.
         */
        var pendingTab: Int? = null

        /**
         * Replaces the tab list. Fragments of tabs that are dropped are removed now,
         * or remembered for removal while the fragment state is saved.
         */
        fun setTabs(newTabs: List<LottieBottomNavBar.Menu>) {
            // Leaves only the old tabs that are absent from newTabs; for old [A, B, C] and new [A,
            // C, D], tabs becomes [B], whose fragment is dropped.
            tabs.removeIf { tab -> newTabs.any { it.id == tab.id } }
            // A tab that comes back is taken off the deferred set so its fragment is not removed
            // later.
            attachedTags.removeAll(newTabs.map { it.id.toString() })

            if (tabs.isNotEmpty()) {
                // commit() after the state is saved throws IllegalStateException, so in that case
                // the tags are only recorded for removeTabFragments.
                if (!fragmentManager.isStateSaved) {
                    try {
                        val tx = fragmentManager.beginTransaction()
                        val fragmentsToRemove = tabs
                            .mapNotNull { fragmentManager.findFragmentByTag(it.id.toString()) }
                        fragmentsToRemove.forEach { tx.remove(it) }
                        tx.commit()
                    } catch (e: Throwable) {
                        e.report()
                    }
                } else {
                    tabs.forEach { attachedTags += it.id.toString() }
                }
            }

            tabs.clear()
            tabs.addAll(newTabs)
            // The old index is reused against the new list, so the selection follows position, not
            // id; on the first call it is -1 and nothing is selected.
            selectTab(currentIndex)
        }

        /**
         * Removes fragments whose removal was deferred while the state was saved,
         * then applies a pending tab selection.
         */
        fun removeTabFragments() {
            // Runs on every onResume; with an empty set it commits an empty transaction.
            try {
                val tx = fragmentManager.beginTransaction()
                attachedTags.forEach { tag ->
                    fragmentManager.findFragmentByTag(tag)?.let { tx.remove(it) }
                }
                tx.commit()
            } catch (e: Throwable) {
               e.report()
            }
            attachedTags.clear()
            // A selection deferred by selectTab is retried here, after the removals.
            pendingTab?.let { selectTab(it) }
        }

        fun selectTab(index: Int) {
            // Cleared first so only the latest deferred request survives; an out-of-range index
            // clears it and does nothing else.
            pendingTab = null
            if (index !in tabs.indices) return
            if (fragmentManager.isStateSaved) {
                pendingTab = index
                return
            }
            try {
                val tx = fragmentManager.beginTransaction()
                // Looking up by tag reuses a fragment the manager restored after recreation
                // instead of adding a second one.
                var fragment = fragmentManager.findFragmentByTag(tagFor(index))
                if (fragment == null) {
                    fragment = createFragment(index)
                    tx.add(R.id.homeFragmentContainer, fragment, tagFor(index))
                }

                // Hides every visible fragment in the manager, not only tab fragments, so just the
                // chosen one stays shown.
                fragmentManager.fragments
                    .filter { it != fragment && !it.isHidden }
                    .forEach { tx.hide(it) }

                tx.show(fragment!!)
                // Set before the commit, so a commit that throws still leaves currentIndex at the
                // requested index while it also becomes pending.
                currentIndex = index
                AppLog.log(message = "Current Home Tab $index")
                // commitNow applies the change synchronously, so callers such as the nav bar
                // listener read the new state right after.
                tx.commitNow()
            } catch (e: Throwable) {
                e.report()
                // Any failure, including createFragment's exception for an unknown id, makes the
                // index pending for the next removeTabFragments call.
                pendingTab = index
            }
        }

        /**
         * Null when nothing is selected or the index is outside the current list.
         */
        fun getSelectedTabId(): Int? = tabs.getOrNull(currentIndex)?.id

        fun getCurrentIndex() = currentIndex

        /**
         * An id not in the list is ignored and the selection stays as it was.
         */
        fun selectTabById(tabId: Int) {
            val index = tabs.indexOfFirst { it.id == tabId }
            if (index >= 0) {
                selectTab(index)
            }
        }

        fun onDetach() {}

        fun createFragment(index: Int): Fragment {
            // Maps the menu id, not the position, to a new fragment; only the four tab ids built
            // in onCreateContent are accepted.
            return when (tabs[index].id) {
                R.id.tabHomeCommunity -> HomeCommunityTab()
                R.id.tabHomePersonality -> HomeTrendingSearchFragment()
                R.id.tabHomeUser -> UserProfileFragment.newInstance(userId)
                R.id.tabHomeStoryFeed -> pdb.app.user.irl.feed.StoryFeedsFragment()
                else -> throw RuntimeException("unsupported tab index of $index")
            }
        }

        fun tagFor(index: Int): String {
            return tabs[index].id.toString()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Any throwable from the user context is turned into null, which sends the user to login
        // below.
        val badgeManager = runCatching {
            userContext().badgeManager().also { this.badgeManager = it }
        }.getOrNull()

        if (badgeManager == null) {
            AppLog.warn("PDB_LOGIN", "home pager can't get userContext")
            UserContext.clear()
            Router.toLogin()
            finish()
            return
        }

        // Set only after the check passes, so an activity that bails out to login never marks home
        // as visible.
        homeVisible = true

        val login = userContext().userId()

        _binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Start onboarding once if the intent asks for it, otherwise handle the intent normally.
        intent?.let { paramIntent ->
            val userOnboarding = paramIntent.getBundleExtra("OnBoarding")?.run {
                getParcelable<UserOnboarding>("userOnboarding")
            }
            // Onboarding starts when none is running, this user has not completed it, and either
            // the intent's data says it is needed or the setting forces it.
            if (!OnBoarding.isRunning() &&
                !OnBoarding.completedUsers().contains(login) &&
                ((userOnboarding != null && userOnboarding.needOnBoarding(login)) ||
                        Settings.forceOnboarding() == true)
            ) {
                // The extra is removed so the same intent, seen again after recreation, does not
                // start onboarding a second time.
                paramIntent.removeExtra("OnBoarding")
                OnBoarding.setRunning(true)
                OnBoarding.setShown(true)
                AppLog.log(message = "Start OnboardingActivity from Intent")
                val intent = Intent(this, OnboardingActivity::class.java)
                intent.putExtra("userOnboarding", userOnboarding)
                startActivity(intent)
            } else {
                // Deeplinks and tab requests in the intent are handled only when onboarding is not
                // started.
                handleIntent(paramIntent)
            }
        }

        StatusBarHelper.applyStatusBarStyle(this, isDarkMode)
        // Divider colour and margin depend on the theme.
        val dividerParams = binding.divider.layoutParams as ViewGroup.MarginLayoutParams
        // Dark mode uses a translucent divider with no margin; light mode pulls it down one pixel
        // with a negative bottom margin.
        if (isDarkMode) {
            binding.divider.setBackgroundResource(R.color.solid_whitetrans_02)
            dividerParams.bottomMargin = 0
        } else {
            binding.divider.setBackgroundResource(R.color.content_bg)
            dividerParams.bottomMargin = -1
        }
        binding.divider.layoutParams = dividerParams

        val tabPager = HomeTabPager(supportFragmentManager, login)
        this.tabPager = tabPager
        // Index 0 is the personality tab, which the fallbacks in selectHomeTab select by position.
        val tabs = buildList {
            add(
                LottieBottomNavBar.Menu(
                    id = R.id.tabHomePersonality,
                    iconId = R.drawable.ic_tab_personality,
                    urlPrefix = "/hometab",
                    lightIconUrl = "hometab/light/light_personality.json",
                    darkIconUrl = "hometab/dark/dark_personality.json",
                    label = getString(R.string.home_tab_explore)
                )
            )
            add(
                LottieBottomNavBar.Menu(
                    id = R.id.tabHomeCommunity,
                    iconId = R.drawable.ic_tab_community_planet,
                    urlPrefix = "/hometab",
                    lightIconUrl = "hometab/light/light_community.json",
                    darkIconUrl = "hometab/dark/dark_community.json",
                    label = getString(R.string.community)
                )
            )
            add(
                LottieBottomNavBar.Menu(
                    id = R.id.tabHomeStoryFeed,
                    iconId = R.drawable.ic_loading_story,
                    urlPrefix = "/hometab",
                    lightIconUrl = "hometab/light/light_irl.json",
                    darkIconUrl = "hometab/dark/dark_irl.json",
                    label = getString(R.string.irl_stories)
                )
            )
            add(
                LottieBottomNavBar.Menu(
                    id = R.id.tabHomeUser,
                    iconId = R.drawable.ic_tab_user,
                    urlPrefix = "/hometab",
                    lightIconUrl = "hometab/light/light_user.json",
                    darkIconUrl = "hometab/dark/dark_user.json",
                    label = getString(R.string.home_tab_me)
                )
            )
        }
        // The pager starts empty, so nothing is removed, and with currentIndex at -1 no tab is
        // selected yet.
        tabPager.setTabs(tabs)

        binding.homeBottomNavView.setMenus(tabs,
            onTabSelectedListener = { view ->
                val previousTabId = tabPager.getSelectedTabId()
                tabPager.selectTabById(view.id)
                binding.homeBottomNavView.selectTabById(view.id)
                binding.divider.visibility =
                    if (view.id != R.id.tabHomeStoryFeed) { View.VISIBLE } else { View.GONE }
                binding.homeFragmentContainer.translationZ =
                    if (view.id != R.id.tabHomeStoryFeed) { 10.dp.toFloat() } else { 0f }
                val tabChanged = previousTabId != tabPager.getSelectedTabId()

                when (view.id) {
                    // A click on the community tab while it was already selected calls
                    // onReselected on the first HomeCommunityTab in the manager.
                    R.id.tabHomeCommunity -> {
                        // Tapping the already selected community tab again.
                        if (previousTabId == R.id.tabHomeCommunity &&
                            tabPager.getSelectedTabId() == R.id.tabHomeCommunity
                        ) {
                            (supportFragmentManager.fragments
                                .firstOrNull { it is HomeCommunityTab } as? HomeCommunityTab)
                                ?.onReselected()
                        }
                        // Views are tracked only on a real switch, not on a reselect.
                        if (tabChanged) {
                            Track.communityView()
                        }
                    }
                    R.id.tabHomePersonality -> {
                        if (tabChanged) {
                            Track.personalityView()
                        }
                    }
                }
            },
            onLongTabSelectedListener = { view ->
                if (view.id == R.id.tabHomeInbox) {
                    // Long presses are reported as consumed for every tab; only the inbox id
                    // triggers the chat action.
                    ChatManager.onInboxLongClick()
                }
                true
            }
        )

        // Maps a tab name to a nav bar click; a null or empty name becomes community when
        // shouldOpenCommunity allows it for this user.
        fun selectHomeTab(tab: String?) {
            AppLog.log(message = "Selected Home tab $tab")
            var tabName = tab
            if (tabName.isNullOrEmpty() && UserContext.shouldOpenCommunity(login)) {
                tabName = "community"
            }
            var selected = true
            when (tabName) {
                "community" -> {
                    // If the community tab cannot be clicked, the story feed tab is tried next.
                    selected = binding.homeBottomNavView.performTabClick(R.id.tabHomeCommunity, true) ||
                            binding.homeBottomNavView.performTabClick(R.id.tabHomeStoryFeed, true)
                }
                "user" -> {
                    selected = binding.homeBottomNavView.performTabClick(R.id.tabHomeUser, true)
                }
                else -> {
                    // Both paths select index 0 in the pager and track a personality view; the
                    // second one tracks only if index 0 really is the personality tab.
                    if (binding.homeBottomNavView.performTabClick(R.id.tabHomePersonality, true)) {
                        tabPager.selectTab(0)
                        Track.personalityView()
                    } else {
                        tabPager.selectTab(0)
                        binding.homeBottomNavView.selectTab(0)
                        if (tabPager.getSelectedTabId() == R.id.tabHomePersonality) {
                            Track.personalityView()
                        }
                    }
                }
            }
            // Any named tab that could not be clicked falls back to index 0 in both the pager and
            // the bar.
            if (!selected) {
                tabPager.selectTab(0)
                binding.homeBottomNavView.selectTab(0)
                if (tabPager.getSelectedTabId() == R.id.tabHomePersonality) {
                    Track.personalityView()
                }
            }
        }

        // Restore which Tab to show first.
        tabPager.getSelectedTabId()?.let { selectedTabId ->
            binding.homeBottomNavView.selectTabById(selectedTabId)
            try {
                tabPager.selectTabById(selectedTabId)
            } catch (e: Throwable) {
                e.report()
            }
        } ?: run {
            // "personality" matches no named case, so the else branch clicks the personality tab
            // or falls back to index 0.
            selectHomeTab("personality")
        }

        // distinctUntilChanged on the id means profile edits do not retrigger onUserChanged;
        // collectLatest cancels the previous user's work when the id changes.
        lifecycleScope.launch {
            userContext().userInfo()
                .filterNotNull()
                .map { it.id }
                .distinctUntilChanged()
                .collectLatest { onUserChanged(it) }
        }

        lifecycleScope.launch {
            // Every emission, null included, is passed on; a newer emission cancels the previous
            // handler.
            userContext().userInfo().collectLatest { onProfileChanged(it) }
        }

        userContext().refresh()
        // Runs once when the main looper is idle.
        mainLooper.queue.addIdleHandler {
            // Login is checked when the handler fires, not when it is queued.
            if (UserContext.isLoggedIn()) {
                tabPager.onDetach()
                lifecycleScope.launch {
                    initInbox()
                }
            }
            false // remove after firing once
        }

        lifecycleScope.launch {
            // Badge collection is cancelled whenever the activity leaves RESUMED and starts again
            // on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectBadges(badgeManager)
            }
        }

        lifecycleScope.launch {
            onHomeStarted(login)
        }

        val isCanary = false
        lifecycleScope.launch {
            // prepareUpdate runs on the IO dispatcher and finishes before the update check starts
            // on the main side.
            withContext(DispatcherProvider.io()) { prepareUpdate(isCanary) }
            AppUpdateChecker(this@HomeActivity, isCanary).checkUpdate()
        }

        // Connected with this user's id before checkPendingPurchases and the offer checker share
        // it.
        val purchaseManager = PurchaseManager(queryPurchases = true)
        purchaseManager.connect(this, activity = this, login)
        lifecycleScope.launch {
            checkPendingPurchases()
        }

        // User data is loaded only when onboarding was not marked shown, for example by the
        // onboarding start above.
        if (!OnBoarding.isShown()) {
            lifecycleScope.launch {
                loadUserData(login)
            }
        }

        val offerHelper = PremiumOfferChecker(userContext(), purchaseManager)
        // Kept in a var so the process observer can see whether a check is still running and
        // replace the job.
        var offerJob: Job? = lifecycleScope.launch {
            checkOffer(offerHelper)
        }
        var isForeground = true

        // Checks the offer again when the whole app resumes, unless a check is still running.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                isForeground = false
            } else if (event == Lifecycle.Event.ON_START) {
                isForeground = true
            } else if (isForeground && event == Lifecycle.Event.ON_RESUME) {
                // A check that is still active is not duplicated; the resume is simply skipped.
                if (offerJob?.isActive == true) {
                    return@LifecycleEventObserver
                }
                offerJob = lifecycleScope.launch {
                    checkOffer(offerHelper)
                }
            }
        }

        // Observers added to a lifecycle receive the events up to its current state, so a resume
        // right away finds the first offerJob and skips if it is still active.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // Removed on destroy so the process-wide lifecycle does not keep this activity and its
        // offer checker alive.
        lifecycle.runWhenDestroyed {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        }
    }

    override fun finish() {
        super.finish()
        // Cleared as soon as finish is called, before onDestroy runs.
        homeVisible = false
    }

    override fun applyInsets(view: View, windowInsets: WindowInsets, initialPadding: InitialPadding) {
        // Any throwable from the inset query or the base handling is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                windowInsets.getInsetsIgnoringVisibility(android.view.WindowInsets.Type.navigationBars())
            }
            super.applyInsets(view, windowInsets, initialPadding)
        } catch (_: Throwable) {
        }
    }

    override fun onBackPressed() {
        // Enabled callbacks, such as those registered by fragments, take the press before the exit
        // check.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            // The exit hint is used only when there is no fragment back stack to pop.
            if (supportFragmentManager.backStackEntryCount <= 0) {
                val previousPressTime = lastBackPressTime
                lastBackPressTime = SystemClock.uptimeMillis()
                // Example: a press at 10000 ms uptime after one at 0 shows the hint; a press at
                // 11500 gives 1500, which is not over 2000, so the screen closes.
                if (SystemClock.uptimeMillis() - previousPressTime > exitConfirmIntervalMs) {
                    try {
                        Toast.makeText(
                            this,
                            getString(R.string.back_press_exit_confirm),
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (_: Throwable) {
                        // If the platform toast fails, the app's own toast shows the same message.
                        AppToast.builder()
                            .message(R.string.back_press_exit_confirm)
                            .show()

                    }
                    return
                }
            }
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and the layout set up after it.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        this.setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        window.sharedElementsUseOverlay = false
        window.allowEnterTransitionOverlap = false
        // Registered before super.onCreate, and so before onCreateContent runs.
        ChatManager.registerUserCallback()
        super.onCreate(savedInstanceState)
        // Dispose trackers of a previous instance before creating new ones.
        Analytics.sessionTracker?.dispose()
        Analytics.firstLaunchTracker?.dispose()
        Analytics.firstLaunchTracker = FirstLaunchTracker(this)
        Analytics.sessionTracker = SessionTracker(this)


    }

    override fun onDestroy() {
        super.onDestroy()

        // Cleared again here in case finish was not the path that destroyed the activity.
        homeVisible = false

        Analytics.sessionTracker?.dispose()
        Analytics.firstLaunchTracker?.dispose()
        Analytics.firstLaunchTracker = null
        Analytics.sessionTracker = null

        AppLog.log(message = "HomeActivity Destroy")
    }

    /**
     * Only deeplinks and tab requests are handled for a new intent; the onboarding check runs only
     * at creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to index 0 when the saved state has no tab index.
        val currentIndex = savedInstanceState.getInt("tabIndex", 0)
        // A missing binding means onCreateContent bailed out to login, so there is nothing to
        // select.
        if (_binding != null) {
            binding.homeBottomNavView.selectTab(currentIndex)
            tabPager?.selectTab(currentIndex)
        }
    }

    override fun onResume() {
        super.onResume()

        // The ad container is attached again on every resume.
        _binding?.let {
            AdManager.instance
                .attach(this, it.adContainer)
        }

        badgeManager?.refresh()
        // Deferred fragment removals and a pending tab selection are applied here, once the state
        // is no longer saved.
        tabPager?.removeTabFragments()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With the flag off the base class saves no fragment or view state; the tab index is
        // written either way.
        if (FlagsHelper.isSaveStateEnabled()) {
            super.onSaveInstanceState(outState)
        }
        outState.putInt("tabIndex", tabPager?.getCurrentIndex() ?: 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        hasTouched = true
        return super.onTouchEvent(event)
    }

    /**
     * The bottom inset becomes the ad container's bottom padding, keeping its other three
     * paddings.
     */
    override fun onNavBarChanged(bottomInset: Int) {
        super.onNavBarChanged(bottomInset)
        _binding?.adContainer?.setPadding(
            _binding?.adContainer?.paddingLeft ?: 0,
            _binding?.adContainer?.paddingTop ?: 0,
            _binding?.adContainer?.paddingRight ?: 0,
            bottomInset
        )
    }

    private fun handleIntent(intent: Intent) {
        // The deeplink is routed and then removed so the same intent is not routed again.
        intent.getParcelableExtra<Uri>("deeplinkUrl")?.let { deeplink ->
            Router.tryRoute(deeplink)
            intent.removeExtra("deeplinkUrl")
        }

        // Int.MAX_VALUE stands for a missing tab id; the selection waits for a resume through
        // doOnResume with once set.
        intent.getIntExtra("tabId", Int.MAX_VALUE).takeIf { it != Int.MAX_VALUE }?.let { tabId ->
            intent.removeExtra("tabId")
            lifecycle.doOnResume(once = true) {
                TabSelector(tabId, this)()
            }
        }
    }

    /**
     * Null when the layout was never inflated.
     */
    fun getBindingOrNull(): ActivityHomeBinding? = _binding

    private suspend fun initInbox() = inboxInitializer(this)

    /** The community tab's unread badge and the user tab's coin badge. */
    private suspend fun collectBadges(badgeManager: BadgeManager): Unit = coroutineScope {
        // The badge observer runs as a child coroutine beside the coin collection; both end when
        // repeatOnLifecycle cancels the scope.
        launch { ObserveBadges(badgeManager, this@HomeActivity)() }
        coinsManager().events.collect { userCoinBadge(it, this@HomeActivity) }
    }

    /** The user's configs from the server, and the update prompt that follows them. */
    private suspend fun onHomeStarted(userId: String) {
        // A failed request is logged and does not stop the update config load.
        runCatching {
            withContext(DispatcherProvider.io()) { TokenStore.retrofit().create(UserApi::class.java).getConfigs(userId) }
        }.onSuccess { result ->
            if (!result.error.hasError()) userContext().updateUserConfigs(result.data)
        }.onFailure { AppLog.error(it) }
        LoadAppUpdateConfig()()
    }

    private suspend fun prepareUpdate(isCanary: Boolean) = ApplyCanaryFlag(isCanary)()

    /**
     * The user's premium state as the server holds it after purchases redeemed while the app was
     * away (open store purchases are redeemed by PurchaseManager's connect with queryPurchases).
     */
    private fun checkPendingPurchases() = userContext().refresh()

    private suspend fun loadUserData(userId: String) = loadUserDataJob(userId, this)

    /**
     * Runs once at startup and again on each app resume, but the observer never starts it while a
     * previous run is active.
     */
    private suspend fun checkOffer(offerHelper: PremiumOfferChecker) = offerPromptLauncher(offerHelper, this)

    /** A newly signed-in user: fresh badges, and the push token registered for that user. */
    private suspend fun onUserChanged(userId: String) = coroutineScope {
        badgeManager?.refresh()
        // Runs inside the collectLatest block, so a change of user id cancels the registration for
        // the previous user.
        RegisterFcmTokenLoop(userId).run { invoke() }
    }

    /** The user tab shows the user's avatar. */
    private suspend fun onProfileChanged(info: UserInfo?) {
        // A null profile or a null cover URL leaves the user tab as it is.
        info?.coverUrl()?.let { setUserTabCover(this, it) }
    }
}
