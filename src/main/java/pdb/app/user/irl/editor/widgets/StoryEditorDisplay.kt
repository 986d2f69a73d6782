/*
 * Story pager for the editor, with rounded corners: a ViewPager2 inside a touch-event view, with a
 * thin indicator bar along the bottom, showing ProfileStoryAdapter items in edit mode. With
 * autoplay enabled, each started page runs a 2-second linear ValueAnimator whose value goes from
 * the page index to index + 1 and drives the indicator. When it ends, the pager moves to the next
 * page, wrapping to 0. Before a page plays, blockToSeeMorePrediction may block it; the animator
 * then pauses and an overlay prompt covers the pager. Swiping and the tap/long-press controls only
 * act after bindStoryUser enables input; that call also lazily adds the user bar and optional
 * match view and starts the current page.
 */
package pdb.app.user.irl.editor.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import pdb.app.base.router.Router
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.repo.user.UserItem
import pdb.app.user.R
import pdb.app.user.irl.FeedIndicatorView
import pdb.app.user.irl.FeedPlayerTouchEventView
import pdb.app.user.irl.PlayerOverlayActionView
import pdb.app.user.irl.PlayerUserInfoView
import pdb.app.user.irl.ProfileStoryAdapter
import pdb.app.user.irl.UserMatchView

import unnamed.FontWeight2
import unnamed.ProfileStoryItem
import unnamed.RoundedBackgroundDrawable
import unnamed.StoryCapture
import unnamed.SystemBarsHelper
import unnamed.captureBitmap
import unnamed.dp
import unnamed.dpF as dpf
import unnamed.isSame
import unnamed.roundCorners
import unnamed.withAlpha

class StoryEditorDisplay @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attributeSet, style) {
    /**
     * Hosts the pager and turns touches into the long-press and single-tap callbacks wired in
     * init.
     */
    private val touchView = FeedPlayerTouchEventView(context)
    private val pager = ViewPager2(context).also { pager ->
        touchView.addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(
            touchView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                // The 10dp margin matches the indicator's height, so the pager ends just above the
                // bar; setIndicatorEnable toggles it.
                bottomMargin = 10.dp
            }
        )
        // Stays off until bindStoryUser; the gesture handlers also treat this flag as "user bound"
        // and ignore touches while it is false.
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = 1
        pager.roundCorners(24.dpf)
    }

    /**
     * Progress is a float: the integer part is the page index and the fraction is how far that
     * page has played, e.g. 2.5 is halfway through page 2.
     */
    val indicator = FeedIndicatorView(context).also {
        it.setTopOffset(4.dpf)
    }
    private val adapter = ProfileStoryAdapter(isEditMode = true)
    /**
     * At most one live animator; startProgress releases the previous one before replacing it.
     */
    private var animator: ValueAnimator? = null
    private var userInfoView: PlayerUserInfoView? = null
    private var matchView: UserMatchView? = null
    private var storyUser: UserItem? = null
    /**
     * Read when bindStoryUser adds views, to pick their bottom margin (10dp or 0).
     */
    private var indicatorEnabled = true

    // Maps a page index to the remaining allowance; a value <= 0 blocks that page.
    var blockToSeeMorePrediction: ((Int) -> Int)? = null
    private var overlayActionView: PlayerOverlayActionView? = null
    /**
     * Set only when detaching paused an animator that was running, so reattaching doesn't resume
     * one paused by the user or by the overlay.
     */
    private var pausedOnDetach = false

    init {
        pager.adapter = adapter
        // Added after touchView so the bar draws above the pager.
        addView(
            indicator,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                10.dp
            ).apply {
                gravity = Gravity.BOTTOM
                marginStart = 24.dp
                marginEnd = marginStart
            }
        )

        // Starts at 0, so the first selection of page 0 starts no progress; bindStoryUser's
        // showPage starts it instead.
        var lastPage = 0
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.setProgress(position.toFloat())
                // A blocked page shows the prompt and gets no progress animation.
                if (!showAddPromptIfEmpty(position)) {
                    if (lastPage != position && adapter.isAutoPlayEnabled()) {
                        startProgress(position)
                    }
                }
                lastPage = position
            }
        })

        // Long press only pauses; a later tap resumes.
        touchView.setOnLongPress {
            if (!pager.isUserInputEnabled) return@setOnLongPress
            animator?.pause()
        }

        touchView.setOnSingleTab {
            // Returns true even when unbound, so the tap is consumed either way.
            if (!pager.isUserInputEnabled) return@setOnSingleTab true
            animator?.apply {
                if (isPaused) resume()
                else pause()
            }
            true
        }
    }

    private fun releaseAnimator() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise advance to the next page.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a running, unpaused animator is paused here.
        if (animator?.isRunning == true && animator?.isPaused == false) {
            animator?.pause()
            pausedOnDetach = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pausedOnDetach) {
            pausedOnDetach = false
            animator?.resume()
        }
    }

    // Returns true when the page is blocked and the overlay prompt is shown instead.
    private fun showAddPromptIfEmpty(index: Int): Boolean {
        if (!adapter.isAutoPlayEnabled()) {
            return false
        }
        // Without a predicate the limit is Int.MAX_VALUE, so nothing is blocked. E.g. a predicate
        // returning 0 for index 3 blocks page 3: the overlay appears, the animator pauses and the
        // indicator sits at 3.0.
        val limit = blockToSeeMorePrediction?.invoke(index) ?: Int.MAX_VALUE
        if (limit <= 0) {
            val view = ensureOverlayActionView()
            view.bringToFront()
            view.visibility = VISIBLE
            view.setTexts(
                title = view.context.getString(pdb.app.wording.R.string.irl_no_profile_add_alert_title, storyUser?.name() ?: ""),
                primary = view.context.getString(pdb.app.wording.R.string.irl_no_more_add_story),
                secondary = null,
            )
            val tv = view.addAction(view.context.getString(pdb.app.wording.R.string.irl_no_profile_add_alert_subtitle), false)
            tv.setTextColor(Color.WHITE.withAlpha(0.75f))
            tv.textSize = 14f
            tv.setFontWeight(FontWeight2.SemiBold)
            tv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 16.dp
            }
            view.tvPrimaryAction.let { me ->
                me.setTextColor(Color.BLACK)
                (me.background as? RoundedBackgroundDrawable)
                    ?.setFillColor(Color.WHITE)
            }
            // Reached only when limit <= 0, so this is true exactly when limit is 0 and false for
            // negative limits.
            val shouldShowSecondary = limit >= 0
            view.setSecondaryVisible(shouldShowSecondary)

            // Pauses rather than cancels, so the indicator freezes where it is before being
            // snapped to the blocked index.
            animator?.pause()
            indicator.setProgress(index.toFloat())
            return true
        } else {
            // An unblocked page hides the overlay if one was ever created.
            overlayActionView?.isGone = true
            return false
        }
    }

    fun getCurrentStory(): ProfileStoryItem {
        return adapter
            .storyItemAt(pager.currentItem)
    }

    fun captureCurrentStory(): StoryCapture {
        // The first child of a ViewPager2 is its internal RecyclerView, which holds the page view
        // holders.
        val recyclerView = pager[0] as RecyclerView
        val pos = pager.currentItem
        val holder =
            recyclerView
                .findViewHolderForLayoutPosition(pos)
                ?.let { it as? ProfileStoryAdapter.ViewHolder }

        val storyCapture = adapter
            .getItem(pos)
            .let { it as ProfileStoryItem }

        // The bitmap is null when the holder isn't laid out, capturing throws, or the holder
        // reports its content isn't ready; the story item is returned regardless.
        val bitmap = runCatching {
            holder?.binding
                ?.root
                ?.captureBitmap()
        }.getOrNull()
            ?.takeIf { holder?.isContentReady() == true }

        return StoryCapture(storyCapture, bitmap)
    }

    /**
     * False until bindStoryUser creates the user bar.
     */
    fun isMuted(): Boolean = userInfoView?.isVolumeMeted == true

    /** The user bar that shows the story's track. */
    fun trackView(): PlayerUserInfoView? = userInfoView

    fun updateStories(stories: List<ProfileStoryItem>): Boolean {
        // If the new list matches the current one item by item on story and uri, nothing is
        // rebuilt and false is returned.
        if (stories.isSame(adapter.storyItems()) { old, new ->
                old.story == new.story && old.uri == new.uri
            }) {
            return false
        }

        adapter.setStoryItems(stories)
        indicator.setItemCount(
            stories.size
        )
        return true
    }

    /**
     * Requires the current page to exist in the list; a null story keeps the old one and only
     * swaps the uri.
     */
    fun replaceCurrentStory(uri: Uri, story: Story?) {
        val list = adapter
            .storyItems()
            .toMutableList()
        val pos = pager.currentItem
        val replaceItem = list[pos]
            .let { it as ProfileStoryItem }
        list[pos] = if (story != null) {
            replaceItem.copy(story = story, uri = uri)
        } else {
            replaceItem.copy(uri = uri)
        }

        adapter.setStoryItems(list)
        // Reselects the same index without animation after the list is reset.
        pager.setCurrentItem(pos, false)
    }

    private fun ensureOverlayActionView(): PlayerOverlayActionView {
        var overlayActionView = overlayActionView
        if (overlayActionView == null) {
            overlayActionView = PlayerOverlayActionView(context).also { overlayActionView ->
                overlayActionView.roundCorners(24.dpf)
                // Index 2 places it right after touchView and the indicator; showAddPromptIfEmpty
                // still brings it to the front whenever it shows.
                addView(
                    overlayActionView,
                    2,
                    FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    ).apply {
                        bottomMargin = 10.dp
                    }
                )

                // Primary opens profile settings; secondary jumps to page 0 and hides the overlay.
                overlayActionView.setActionListeners(
                    onPrimaryClick = {
                        Router.toUserProfileSetting()
                    },
                    onSecondaryClick = {
                        pager.setCurrentItem(0)
                        this@StoryEditorDisplay.overlayActionView?.isGone = true
                    }
                )
            }
            this.overlayActionView = overlayActionView
        }
        // The local shadows the field and is assigned above, so it is non-null here.
        return overlayActionView!!
    }

    /**
     * Only touchView's margin follows this; views that bindStoryUser already added keep the margin
     * chosen when they were added.
     */
    fun setIndicatorEnable(value: Boolean) {
        if (indicatorEnabled != value) {
            touchView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = if (value) 10.dp else 0
            }
        }
        indicatorEnabled = value
    }

    fun setPreviewFlag(preview: Boolean) {
        adapter.setPreviewFlag(preview)
    }

    fun selectPageIfValid(i: Int) {
        // Out-of-range indices are ignored; a valid one switches without a scroll animation.
        if (i in 0..<adapter.itemCount) {
            pager.setCurrentItem(i, false)
        }
    }

    private fun showPage(i: Int) {
        // Smooth-scrolls to the page and then restarts progress for it.
        pager.setCurrentItem(i)
        startProgress(i)
    }

    private fun startProgress(i: Int) {
        releaseAnimator()
        // E.g. page 2 animates 2.0 to 3.0, since `i + 1.toFloat()` is i + 1f.
        animator = ValueAnimator.ofFloat(i.toFloat(), i + 1.toFloat())
            .apply {
                duration = 2000
                interpolator = LinearInterpolator()
                addUpdateListener(updateListener)
                addListener(animatorListener)
                start()
            }
    }

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // Wraps around: with 5 items, ending on page 4 gives 5 >= 5, so page 0 is next. A
            // blocked next page shows the prompt and the pager stays put.
            var i = pager.currentItem + 1
            if (i >= pager.adapter!!.itemCount) {
                i = 0
            }

            if (!showAddPromptIfEmpty(i)) {
                showPage(i)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        indicator.setProgress(animation.animatedValue as Float)
    }

    fun bindStoryUser(user: UserItem, track: IRLTrack?, showMatch: Boolean = false, markVolumeAsMeted: Boolean = true) {
        // Every call enables swiping and the tap and long-press controls.
        pager.isUserInputEnabled = true
        storyUser = user
        // The match view and its 60dp click-forwarding strip under the status bar are created
        // once, the first time showMatch is true; later calls only rebind the user.
        if (showMatch && matchView == null) {
            matchView = UserMatchView(context).also { it ->
                it.setBackgroundResource(R.drawable.gradient_profile_bottom)
                it.id = R.id.tvMatchLevel
                it.setPadding(16.dp, it.paddingTop, 12.dp, 16.dp)
                it.goToVisible = false
                addView(
                    it,
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM
                        bottomMargin = (if (indicatorEnabled) 10 else 0).dp
                    }
                )
                it.roundCorners(
                    24.dpf
                )
            }

            addView(
                View(context).also { dummy ->
                    dummy.setOnClickListener {
                        matchView?.performClick()
                    }
                },
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    60.dp
                ).apply {
                    topMargin = SystemBarsHelper
                        .instance
                        .statusBarHeight() + 16.dp
                    bottomMargin = (if (indicatorEnabled) 10 else 0).dp
                }
            )
        }
        matchView?.bindUser(user)

        // The user bar is created on the first call only, so markVolumeAsMeted and the autoplay
        // start below apply just once.
        if (userInfoView == null) {
            userInfoView = PlayerUserInfoView(context).also {
                it.setPadding(
                    it.paddingLeft,
                    SystemBarsHelper
                        .instance
                        .statusBarHeight() + 8.dp,
                    it.paddingRight,
                    it.paddingBottom
                )
                addView(
                    it,
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                )

                it.localManualMute = true
                it.isVolumeMeted = markVolumeAsMeted

                it.setupClick { view ->
                    when (view.id) {
                        R.id.ivVolumeMute -> {
                            // Tapping the mute icon toggles the muted flag that isMuted reports.
                            it.isVolumeMeted = !it.isVolumeMeted
                        }
                    }
                }
            }

            if (adapter.isAutoPlayEnabled()) {
                showPage(
                    pager.currentItem
                )
            }
        }

        // User and track are rebound on every call, including the first.
        userInfoView?.bindUser(user, true)
        userInfoView?.bindTrack(track)
    }
}
