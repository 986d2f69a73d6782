/*
 * Shows a vertical feed in which each ProfileItem gets a page holding a story pager with user
 * info, match level and reaction controls, and any other item gets an end-of-feed card built from
 * PlayerOverlayActionView. Callers wire behaviour through the public lambda fields, which holders
 * read at event time, so they can be set or swapped after holders exist. Rebinding is driven by
 * ProfileDiff payloads, merged so that only the changed parts are rebound. When a story page is
 * selected, pageCountProvider decides whether a full-size overlay replaces the page controls, and
 * every show or hide is reported through onStateChanged.
 */
package pdb.app.user.irl.feed

import android.animation.Animator
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import pdb.app.base.R.color
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.PDBImageView
import pdb.app.user.R
import pdb.app.user.databinding.ItemProfileFeedBinding
import pdb.app.user.irl.FeedIndicatorView
import pdb.app.user.irl.PlayerOverlayActionView
import pdb.app.user.irl.ProfileStoryAdapter
import pdb.app.wording.R.string
import unnamed.OverlayState
import unnamed.PlayerHandler
import unnamed.ProfileFeedItem
import unnamed.ProfileItem
import unnamed.RenderSettings
import unnamed.RoundedBackgroundDrawable
import unnamed.SystemBars
import unnamed.TapController
import unnamed.dpF as dpFloat
import unnamed.dpPx
import unnamed.dp as dpToPx
import unnamed.getColorCompat
import unnamed.handleOnFlipHorizon

class ProfileFeedAdapter : BaseAdapter<ProfileFeedItem>() {
    /**
     * Receives the selected page index whenever the overlay is shown; while null, that update is
     * skipped.
     */
    private var indicatorView: FeedIndicatorView? = null
    /**
     * Read only in the profile holder's init block, so a change reaches only holders created
     * afterwards.
     */
    private var hideReactions: Boolean = false
    /**
     * Receives SHOW or HIDE as the overlay toggles, and EDIT_PROFILE from the overlay's primary
     * action.
     */
    var onStateChanged: ((OverlayState) -> Unit)? = null
    var onDoubleTap: (() -> Unit)? = null
    /**
     * Maps a story page position to a number; a result of zero or less shows the overlay, and a
     * null provider counts as Int.MAX_VALUE, so the overlay stays hidden.
     */
    var pageCountProvider: ((Int) -> Int)? = null
    var onAddStoryClick: (() -> Unit)? = null
    var onPrimaryClick: (() -> Unit)? = null
    /**
     * Must be set before any single tap on a profile page, because the tap handler dereferences it
     * with !!.
     */
    var tapController: TapController? = null

    /**
     * The value Int.MAX_VALUE must match the branch in onCreateViewHolder that builds
     * NoMoreViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // A user's page, else the end-of-feed card.
        return when (getItem(position)) {
            is ProfileItem -> 0
            else -> Int.MAX_VALUE
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<ProfileFeedItem>) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ProfileFeedItem>) {
        super.onViewDetachedFromWindow(holder)
    }

    // No player is attached to this adapter.
    fun getPlayerHandler(): PlayerHandler? = null

    /**
     * Every view type other than Int.MAX_VALUE gets a profile holder, so a ProfileItem always
     * lands in ProfileFeedViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProfileFeedItem> = when (viewType) {
        Int.MAX_VALUE -> NoMoreViewHolder(
            PlayerOverlayActionView(context),
            this
        )

        else -> ProfileFeedViewHolder(
            ItemProfileFeedBinding.inflate(layoutInflater, parent, false),
            this
        )
    }

    class ProfileFeedViewHolder(
        private val binding: ItemProfileFeedBinding,
        private val adapter: ProfileFeedAdapter
    ) : BaseViewHolder<ProfileFeedItem>(binding.root, adapter) {
        /**
         * Created lazily by getOrCreateOverlay and added to the root only once, then shown or
         * hidden on later page changes.
         */
        private var overlay: PlayerOverlayActionView? = null
        /**
         * Assigned only after overlay handling, so it still holds the previous page while
         * updateOverlayForPage runs.
         */
        private var currentPage: Int = 0

        init {
            binding.apply {
                // Taps on these views are routed to onItemClick.
                bindClickListener(binding.tvMatchLevel)
                bindClickListener(binding.ivClose)
                bindClickListener(binding.ivReaction)
                bindClickListener(binding.ivReply)
                // The effect flag is passed as false when reduced effects are on.
                bgReactionLight.setup(
                    itemContext.getColorCompat(color.solid_feed_work),
                    16.dpToPx(itemContext),
                    16.dpToPx(itemContext),
                    !RenderSettings.isReducedEffects()
                )
                bgReactionLight.isEnabled = false
                bgReactionLight.handleOnFlipHorizon()
                binding.playerUserInfoView.setupClick(clickListener)
                binding.playerUserInfoView.setPadding(
                    binding.playerUserInfoView.paddingLeft,
                    SystemBars.statusBarHeight() + 10.dpPx,
                    binding.playerUserInfoView.paddingRight,
                    binding.playerUserInfoView.paddingBottom,
                )

                // Keeps one neighbouring story page on each side of the current one alive.
                binding.profilePager.offscreenPageLimit = 1
                binding.profilePager.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Overlay handling runs first, and the page lookup runs only when no
                        // overlay was shown.
                        val overlayHandled = updateOverlayForPage(position)
                        if (!overlayHandled) {
                            notifyPageChanged()
                        }
                        currentPage = position
                    }
                })

                // Passes the tap's x position and the touch view's width, so the controller can
                // choose by which part of the width was tapped.
                binding.playerTouchEventView.setOnSingleTab {
                    adapter.tapController!!.onTap(binding.profilePager, it.x, binding.playerTouchEventView.width)
                    true
                }
                binding.playerTouchEventView.setOnDoubleTab {
                    adapter.onDoubleTap?.invoke()
                    true
                }
                binding.playerTouchEventView.setOnLongPress {
                    // This returns the null from getPlayerHandler as the long-press result.
                    adapter.getPlayerHandler()
                }

                binding.reactionsGroup.visibility = if (adapter.hideReactions) View.GONE else View.VISIBLE
            }
        }

        /**
         * The cast holds because only ProfileItem maps to this holder's view type. For example,
         * payloads [ProfileDiff(false, true, false)] rebind only the user info, while a bind with
         * no ProfileDiff payloads folds ALL and rebinds everything.
         */
        override fun onBindPayloads(data: ProfileFeedItem, position: Int, payloads: MutableList<Any>?) {
            super.onBindPayloads(data, position, payloads)
            val profileData = (data as ProfileItem).profileData
            // Without diff payloads everything is treated as changed.
            val diff = (payloads?.filterIsInstance<ProfileDiff>()?.takeIf { it.isNotEmpty() }
                ?: listOf(ProfileDiff.ALL))
                .fold(ProfileDiff.EMPTY) { acc, item -> acc.merge(item) }
            if (diff.authorChanged) {
                binding.playerUserInfoView.bind(profileData)
            }
            if (diff.profileChanged) {
                // Reuses the pager's existing story adapter and creates one only on the first
                // profile bind.
                val stories = binding.profilePager.adapter as? ProfileStoryAdapter
                    ?: ProfileStoryAdapter().also { binding.profilePager.adapter = it }
                stories.setStoryItems(profileData?.stories().orEmpty())
                // The match level is bound only when profileData is non-null; with null it keeps
                // its previous user.
                binding.tvMatchLevel.takeIf { profileData != null }?.bindUser(profileData!!.user)
            }
            // The reaction state is rebound on every bind, whatever the diff says.
            binding.ivReaction.bind(profileData?.isReacted, data.hasReplied)
        }

        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            // A tap on reply puts the reply button and its gradient back to normal scale.
            if (view.id == R.id.ivReply) {
                resetAnimation()
            }
        }

        private var runningAnimator: Animator? = null

        /**
         * Cancels any running animator first, so that it cannot overwrite the restored scale of 1
         * afterwards.
         */
        fun resetAnimation() {
            runningAnimator?.cancel()
            binding.ivReply.scaleX = 1.0f
            binding.ivReply.scaleY = 1.0f
            binding.bgReplyGradient.scaleX = 1.0f
            binding.bgReplyGradient.scaleY = 1.0f
        }

        /**
         * Returns true only when the overlay is shown. For example, a provider result of 0 shows
         * the overlay with the back action, -1 shows it without the back action, and 3 hides it
         * and returns false.
         */
        fun updateOverlayForPage(position: Int): Boolean {
            val textResId = adapter.pageCountProvider?.invoke(position) ?: Int.MAX_VALUE
            return if (textResId <= 0) {
                val overlayView = getOrCreateOverlay()
                overlayView.visibility = View.VISIBLE
                overlayView.setTexts(
                    title = overlayView.context.getString(string.player_add_more_profile_v2),
                    primary = overlayView.context.getString(string.irl_no_more_add_story),
                    secondary = overlayView.context.getString(string.common_back)
                )
                overlayView.setSecondaryVisible(textResId >= 0)
                overlayView.setOverlayVisible(true)
                adapter.indicatorView?.setProgress(position)
                adapter.onStateChanged?.invoke(OverlayState.SHOW)
                // The page controls are hidden while the overlay covers the page and are restored
                // in the else branch.
                setControlsVisible(false)
                true
            } else {
                overlay?.visibility = View.GONE
                setControlsVisible(true)
                adapter.onStateChanged?.invoke(OverlayState.HIDE)
                false
            }
        }

        fun getOverlayView(): PlayerOverlayActionView? = overlay

        /**
         * Looks up the bound item by layout position and returns it only if it is a ProfileItem;
         * callers in this class ignore the result.
         */
        fun notifyPageChanged(): ProfileItem? {
            return adapter.getItemOrNull(layoutPosition) as? ProfileItem
        }

        /**
         * The overlay fills the root from top to bottom, and the match level, user info and
         * reactions are then brought to the front so that they draw above it.
         */
        fun getOrCreateOverlay(): PlayerOverlayActionView {
            if (overlay == null) {
                val overlayView = PlayerOverlayActionView(itemContext)
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                binding.root.addView(overlayView, params)
                binding.tvMatchLevel.bringToFront()
                binding.playerUserInfoView.bringToFront()
                binding.reactionsGroup.bringToFront()
                // Primary asks for profile editing; secondary dismisses the overlay and reports
                // HIDE, as updateOverlayForPage does for pages with a positive count.
                overlayView.setActionListeners(
                    onPrimaryClick = {
                        adapter.onStateChanged?.invoke(OverlayState.EDIT_PROFILE)
                    },
                    onSecondaryClick = {
                        notifyPageChanged()
                        getOverlayView()?.visibility = View.GONE
                        adapter.onStateChanged?.invoke(OverlayState.HIDE)
                    }
                )
                overlay = overlayView
            }
            return overlay!!
        }

        /**
         * Toggles the three page controls together, so overlay state and control visibility change
         * as one.
         */
        fun setControlsVisible(visible: Boolean) {
            binding.tvMatchLevel.isVisible = visible
            binding.playerUserInfoView.isVisible = visible
            binding.reactionsGroup.isVisible = visible
        }
    }

    /**
     * Each flag says whether one part of the page must be rebound.
     */
    data class ProfileDiff(
        val profileChanged: Boolean,
        val authorChanged: Boolean,
        val isReactedChanged: Boolean
    ) {
        /**
         * Combines flags with OR, so EMPTY is the identity and ALL absorbs any value; merging
         * (true, false, false) with (false, true, false) gives (true, true, false).
         */
        fun merge(other: ProfileDiff): ProfileDiff = copy(
            profileChanged = profileChanged || other.profileChanged,
            authorChanged = authorChanged || other.authorChanged,
            isReactedChanged = isReactedChanged || other.isReactedChanged
        )

        companion object {
            val EMPTY = ProfileDiff(false, false, false)
            val ALL = ProfileDiff(true, true, true)
        }
    }

    /**
     * The overlay view itself is the item root, so its layout params are set here rather than by
     * inflation.
     */
    class NoMoreViewHolder(
        private val overlayView: PlayerOverlayActionView,
        private val adapter: ProfileFeedAdapter
    ) : BaseViewHolder<ProfileFeedItem>(overlayView, adapter) {
        private val imageView = PDBImageView(itemContext)
        init {
            // RecyclerView.LayoutParams are used because the root is a direct child of the
            // RecyclerView; both sizes are MATCH_PARENT.
            val params = RecyclerView.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            overlayView.layoutParams = params
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // Inserted at index 0, so the full-size cropped image draws behind the overlay's other
            // children.
            overlayView.addView(
                imageView,
                0,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            // Primary goes to onPrimaryClick and secondary to onAddStoryClick.
            overlayView.setActionListeners(
                onPrimaryClick = {
                    adapter.onPrimaryClick?.invoke()
                },
                onSecondaryClick = {
                    adapter.onAddStoryClick?.invoke()
                }
            )
            overlayView.addAction(itemContext.getString(string.irl_try_this), true)
            overlayView.tvSecondaryAction.setTextColor(itemContext.getColorCompat(color.bg_02))
            // The secondary action gets a white rounded background with a 24dp radius, plus a
            // two-colour gradient placed at fixed offsets.
            overlayView.tvSecondaryAction.background = RoundedBackgroundDrawable(Color.WHITE, 24.dpFloat).apply {
                updateOffsets(0.25f, 0.6f, Color.parseColor("#FB9A71"), Color.parseColor("#FBBF72"))
            }
        }

        override fun onBindPayloads(
            data: ProfileFeedItem,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            // Only the title is set per bind; everything else on this card is fixed in init.
            overlayView.tvTitle.text = itemContext.getString(string.player_no_more_tick_tock_title)
        }
    }

    companion object
}
