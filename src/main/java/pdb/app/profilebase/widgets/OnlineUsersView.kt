/*
 * Draws a looping Lottie animation with a blurred round backdrop, a stack of two avatar views and
 * an online-count pill layered over it. bindUsers copies the user list and shows the first cover.
 * When more than one user is bound, it starts a lifecycle coroutine that loads a new front/back
 * avatar pair every 1500ms. Taps on the avatars or the pill go to onClick first. The details
 * screen opens only when onClick is null or returns false and both sourceType and userId are set.
 * Every setVisibility call reports to onVisibilityChanged.
 */
package pdb.app.profilebase.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.blur.FastBlurEffect
import pdb.app.blur.view.BackdropVisualEffectView
import pdb.app.profilebase.R
import pdb.app.profilebase.onlines.OnlineUserDetailsActivity
import pdb.app.repo.common.HappyBubble
import pdb.app.repo.user.UserItem
import com.bumptech.glide.Glide
import unnamed.SourceType
import unnamed.ViewUtils
import unnamed.dp
import unnamed.dpF
import unnamed.formatCount

class OnlineUsersView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1,
) : FrameLayout(context, attributeSet, style) {

    companion object {
        /**
         * All sizes here are in dp. The 60dp avatar stack sits centred on a 68dp blurred backdrop,
         * which leaves a 4dp ring on each side.
         */
        private const val StackedAvatarSize = 60
        private const val AvatarSize = 68
        private const val AnimationViewSize = 114
        private const val HorizontalDotSpace = 4
        private const val VerticalDotSpace = 2

        private const val CroppedStayDuractionMills = 1500L
    }

    private val animationView = LottieAnimationView(context)
    private val primaryAvatar = PDBImageView(context)
    private val secondaryAvatar = PDBImageView(context)
    private val blurBackdrop = BackdropVisualEffectView(context)
    private val onlineCountView = PBDTextView(context)
    private val avatarStack = FrameLayout(context)
    /**
     * frontAvatar and backAvatar start as primary and secondary and trade places on every
     * loadAvatars call, so each load writes into the views the previous load faded out.
     */
    private var frontAvatar = primaryAvatar
    private var backAvatar = secondaryAvatar
    private val users = ArrayList<UserItem>()
    var userId: String? = null
    var sourceType: SourceType? = null
    private var rotationJob: Job? = null
    /**
     * Index of the user whose cover becomes the front avatar on the next rotation tick. It stays
     * within 0 until users.size - 1.
     */
    private var currentIndex: Int = 0
    private var animator: Animator? = null

    var onVisibilityChanged: (() -> Unit)? = null
    var onClick: (() -> Boolean)? = null
    var happyBubble: HappyBubble? = null
        private set

    init {
        clipChildren = false

        animationView.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
            setRepeatCount(ValueAnimator.INFINITE)
            setRepeatMode(ValueAnimator.RESTART)
            setAnimation("online_members.json")
            playAnimation()
        }.also {
            addView(
                it,
                LayoutParams(
                    AnimationViewSize.dp(),
                    AnimationViewSize.dp()
                )
            )
        }

        blurBackdrop.apply {
            setVisualEffect(FastBlurEffect())
            setSampleSize(4f)
            ViewUtils.roundCorners(this)
        }.also {
            addView(
                it,
                LayoutParams(
                    AvatarSize.dp(),
                    AvatarSize.dp()
                ).apply { gravity = Gravity.CENTER }
            )
        }

        primaryAvatar.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
        }
        secondaryAvatar.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
        }

        avatarStack.run {
            // The secondary avatar is added first, so the primary avatar draws above it within the
            // stack.
            addView(secondaryAvatar, LayoutParams(StackedAvatarSize.dp(), StackedAvatarSize.dp()))
            addView(primaryAvatar, LayoutParams(StackedAvatarSize.dp(), StackedAvatarSize.dp()))
        }

        onlineCountView.apply {
            textSize = 10f
            fontWeight = 600
            setTextColor(ViewUtils.getColor(context, BaseR.color.gray_02))
            compoundDrawablePadding = HorizontalDotSpace.dp()
            gravity = Gravity.CENTER
            setPadding(
                HorizontalDotSpace.dp(), VerticalDotSpace.dp(),
                HorizontalDotSpace.dp(), VerticalDotSpace.dp()
            )
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_dot_6, 0, 0, 0)
        }

        ViewUtils.roundCorners(avatarStack)
        addView(
            avatarStack,
            LayoutParams(
                StackedAvatarSize.dp(),
                StackedAvatarSize.dp()
            ).apply { gravity = Gravity.CENTER }
        )

        onlineCountView.apply {
            ViewUtils.roundCorners(this, 8.dp())
            // translationZ and elevation together set the pill's Z. This gives it a shadow and
            // keeps it above the avatar stack it overlaps.
            translationZ = HorizontalDotSpace.dpF()
            elevation = VerticalDotSpace.dpF()
            setBackgroundResource(BaseR.color.content_bg)
        }.also {
            addView(
                it,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    // The stack spans 27dp to 87dp of the 114dp height, so a 79dp top margin lays
                    // the pill across the stack's lower edge.
                    topMargin = 79.dp()
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            )
        }

        avatarStack.setOnClickListener(this::onAvatarClick)
        onlineCountView.setOnClickListener(this::onCountClick)
    }

    private fun onAvatarClick(view: View) {
        // A true result from onClick means the tap is handled and navigation is skipped. A null
        // onClick counts as not handled.
        if (onClick?.invoke() == true) return
        // If sourceType or userId is null, the handler returns without opening anything.
        openUserDetails(sourceType ?: return, userId ?: return)
    }

    private fun onCountClick(view: View) {
        if (onClick?.invoke() == true) return
        openUserDetails(sourceType ?: return, userId ?: return)
    }

    private fun loadAvatars(urlFront: String?, urlBack: String?) {
        // Glide shows the default avatar placeholder while a URL loads, and also when the URL is
        // null.
        Glide.with(this)
            .load(urlFront)
            .placeholder(BaseR.drawable.ic_default_avatar)
            .into(frontAvatar)
        Glide.with(this)
            .load(urlBack)
            .placeholder(BaseR.drawable.ic_default_avatar)
            .into(backAvatar)

        ViewUtils.fadeIn(frontAvatar)
        ViewUtils.fadeOut(backAvatar)

        // The two stacked avatar views swap roles after every load
        val temp = frontAvatar
        frontAvatar = backAvatar
        backAvatar = temp
    }

    /**
     * Replaces the stored users with a copy, so later changes to the caller's list do not affect
     * the rotation.
     */
    fun bindUsers(users: List<UserItem>, lifecycle: Lifecycle) {
        this.users.clear()
        this.users.addAll(users)

        // With an empty list this loads a null URL into the primary avatar.
        Glide.with(this)
            .load(users.firstOrNull()?.coverUrl())
            .into(primaryAvatar)
        ViewUtils.fadeIn(primaryAvatar)
        // A single user or none needs no rotation, so any running rotation job is cancelled.
        if (users.size > 1) {
            startRotation(lifecycle)
        } else {
            rotationJob?.cancel()
            rotationJob = null
            animator?.cancel()
        }
    }

    private fun startRotation(lifecycle: Lifecycle) {
        // Cancelling the previous job before relaunching keeps only one loop writing to the
        // avatars. Resetting the index keeps it inside the new list's range.
        rotationJob?.cancel()
        animator?.cancel()
        currentIndex = 0

        // Cycles through the users' avatars, only updating while resumed and attached
        rotationJob = lifecycle.coroutineScope.launch {
            while (isActive) {
                delay(CroppedStayDuractionMills)
                // Guards against the list being emptied between ticks, which would make
                // users[currentIndex] throw.
                if (users.isEmpty()) return@launch

                // While paused or detached the tick loads nothing but still advances the index, so
                // covers are skipped rather than queued.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isAttachedToWindow) {
                    loadAvatars(
                        users[currentIndex].coverUrl(),
                        users.getOrNull(if (currentIndex + 1 < users.size) currentIndex + 1 else 0)?.coverUrl()
                    )
                }
                currentIndex++
                if (currentIndex >= users.size) {
                    currentIndex = 0
                }
            }
        }
    }

    private fun openUserDetails(sourceType: SourceType, id: String) {
        context.startActivity(
            Intent(context, OnlineUserDetailsActivity::class.java).apply {
                putExtra("sourceType", sourceType)
                putExtra("id", id)
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The init call to playAnimation already starts the animation, so resuming happens only
        // after a detach has paused it.
        if (!animationView.isAnimating) {
            animationView.resumeAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationView.pauseAnimation()
    }

    fun setOnlineCount(onlineCount: Int) {
        onlineCountView.text = onlineCount.formatCount()
        // A count of zero or less hides the pill entirely.
        onlineCountView.visibility = if (onlineCount > 0) View.VISIBLE else View.GONE
    }

    override fun setVisibility(visibility: Int) {
        // The callback runs after super, so listeners reading visibility see the new value. It
        // runs even when the value is unchanged.
        super.setVisibility(visibility)
        onVisibilityChanged?.invoke()
    }
}
