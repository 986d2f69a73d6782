/*
 * A ConstraintLayout that shows one feed entry's user (name, age, online label, region, avatar)
 * and its music track (spinning cover, title, provider, wave bars), and serves as its own
 * LifecycleOwner tied to window attachment. bind hands the feed to bindUser and bindTrack;
 * bindTrack stores the track url in source, which updatePlaybackState compares with SourceManager
 * playback events to drive the cover rotation, wave animation and loading ring. Attaching starts
 * the lifecycle, builds a coroutine scope and subscribes to playback state and, unless
 * localManualMute is set, to IRLTrack mute changes feeding isVolumeMeted. Detaching destroys the
 * lifecycle, cancels the scope and stops rotation.
 */
package pdb.app.user.irl

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import pdb.app.base.router.Router
import pdb.app.base.wigets.post.AudioWaveView
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.title
import pdb.app.repo.user.UserItem
import pdb.app.user.R
import pdb.app.user.databinding.ViewPlayerUserInfoBinding
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

import unnamed.Analytics
import unnamed.DimenUtils
import unnamed.DispatcherProvider
import unnamed.ErrorReporter
import com.bumptech.glide.Glide
import unnamed.AppLog as Logger2
import unnamed.Player
import unnamed.RingBackgroundDrawable
import unnamed.SourceManager
import unnamed.UserUtils
import unnamed.getColorCompat as colorOf
import unnamed.getTotalWidth
import unnamed.makeSingleLine
import unnamed.measureLineWidth
import unnamed.measureWidth
import unnamed.screenWidth
import unnamed.setTextOrGone
import unnamed.withAlpha

class PlayerUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Ring drawn behind the track cover. updatePlaybackState toggles its animating flag, and that
     * flag also decides whether the cover is hidden.
     */
    private val backgroundDrawable = RingBackgroundDrawable(
        DimenUtils.dp(16),
        context.colorOf(BaseR.color.solid_white_85)
    )
    /**
     * A var so onAttachedToWindow can swap in a fresh registry after a detach has driven this one
     * to DESTROYED.
     */
    private var registry = LifecycleRegistry(this)
    /**
     * Rebuilt on every attach and cancelled on detach or before being replaced. It is null until
     * the first attach.
     */
    var coroutineScope: CoroutineScope? = null
        private set
    private var userId: String? = null
    private var animator: Animator? = null
    /**
     * Read only in onAttachedToWindow. When true, the view does not follow IRLTrack mute changes,
     * so it must be set before attaching to take effect.
     */
    var localManualMute = false
    /**
     * Inflates into this view with attachToRoot true and then binds to this view itself, so the
     * binding fields are the inflated children. The also block runs once, at construction.
     */
    private val binding = run {
        LayoutInflater.from(context).inflate(R.layout.view_player_user_info, this, true)
        setBackgroundResource(R.drawable.gradient_profile_top)
        ViewPlayerUserInfoBinding.bind(this)
    }.also {
        it.tvExtraInfo.makeSingleLine()
        it.tvOnline.makeSingleLine()
        it.tvOnline.setBackgroundColor(context.colorOf(BaseR.color.other_online).withAlpha(0.1F))
        it.ivTrackCover.makeSingleLine()
        it.ivUserCover.makeSingleLine()
        // Gives AudioWaveView three bars, with only the middle one white, plus a fixed spacing,
        // width, corner radius and minimum height in dp.
        it.waveView.setWaveFactory(object : AudioWaveView.WaveFactory {
            override fun bars(): Array<AudioWaveView.Bar> {
                return arrayOf(
                    AudioWaveView.Bar(DimenUtils.dp(7), Color.TRANSPARENT, DimenUtils.dp(10)),
                    AudioWaveView.Bar(DimenUtils.dp(16), Color.WHITE, DimenUtils.dp(28)),
                    AudioWaveView.Bar(DimenUtils.dp(6), Color.TRANSPARENT, DimenUtils.dp(8)),
                )
            }

            override fun spacing(): Int {
                return DimenUtils.dp(3)
            }

            override fun getWidth(): Int {
                return DimenUtils.dp(2)
            }

            override fun cornerRadius(): Int {
                return DimenUtils.dp(2)
            }

            override fun minHeight(): Int {
                return DimenUtils.dp(16)
            }
        })
        // Tapping the cover toggles the source, or starts playing it when it can't be toggled
        it.ivTrackCover.setOnClickListener {
            // source is read at click time, so it reflects the latest bindTrack. With no track, a
            // tap does nothing.
            source?.also { src ->
                if (SourceManager.getInstance().isMuted(src)) {
                    SourceManager.getInstance().unmute(src)
                } else if (SourceManager.getInstance().canMute(src)) {
                    SourceManager.getInstance().mute(src)
                } else {
                    // Plays the source's string form parsed as a Uri. That string is the track url
                    // set in bindTrack.
                    SourceManager.getInstance().play(Uri.parse(src.toString()))
                }
            }
        }
        it.userClickSpace.setOnClickListener {
            // userId stays null until bindUser runs, so earlier taps do nothing.
            userId?.also { uid ->
                Router.toUser(uid, flag = 1)
                Analytics.track("meetUserClick") {
                    putString("uid", uid)
                }
            }
        }
        it.ivTrackLoading.background = backgroundDrawable
        it.waveView.setColor(context.colorOf(BaseR.color.solid_white_85).withAlpha(0.75F))
    }
    /**
     * The bound track's url, or null with no track. updatePlaybackState compares it by equality
     * with each event's source.
     */
    var source: Any? = null
    var isVolumeMeted = false
        set(value) {
            field = value
            if (value) {
                source?.also {
                    SourceManager.getInstance().mute(it)
                }
                binding.ivVolumeMute.setImageResource(BaseR.drawable.ic_volume_off)
            } else {
                source?.also {
                    SourceManager.getInstance().unmute(it)
                }
                binding.ivVolumeMute.setImageResource(BaseR.drawable.ic_volume_on)
            }
            binding.tvVolume.isVisible = value
        }

    fun bindUser(user: UserItem, self: Boolean) {
        userId = user.id
        if (self) {
            binding.tvOnline.isVisible = false
        } else {
            // Whole minutes since last seen, truncated. For example, 5 min gives "online", 15 min
            // gives online-ago with 15, and 45 min hides the label. Anything from 10 min up to
            // just under 11 min still counts as 10.
            val elapsed = System.currentTimeMillis() - user.lastSeen()
            val mins = elapsed / 1000 / 60
            if (mins <= 10L) {
                binding.tvOnline.setTextOrGone(context.getString(WordingR.string.online))
            } else if (mins < 30L) {
                binding.tvOnline.setTextOrGone(
                    context.getString(
                        WordingR.string.online_x_ago,
                        context.getString(WordingR.string.x_min_short, mins)
                    )
                )
            } else {
                binding.tvOnline.isVisible = false
            }
        }
        // This line sets the final visibility and overrides the branches above, which then only
        // matter for the text they set.
        binding.tvOnline.isVisible = (UserUtils.isOnline(user) && !self)
        binding.ivMenu.isVisible = !self
        binding.ivOptions.isGone = self
        // Null, which clears the text, when there is no age status or it is not shown.
        binding.tvAge.text = user.ageStatus()?.takeIf { it.shown }?.age?.toString()
        // Limit the name to the room left beside the age and the cover
        binding.nameLayout.doOnPreDraw { view ->
            val remaining = view.measuredWidth - view.paddingStart
            val ageWidth = binding.tvAge.measureWidth(DimenUtils.sp(20)).toInt()
            binding.tvUsername.maxWidth = remaining - ageWidth - binding.ivUserCover.getTotalWidth()
            // A visible online label may not be measured yet. Waiting for its own pre-draw lets
            // layoutUsername subtract its real width.
            if (binding.tvOnline.isVisible) {
                binding.tvOnline.doOnPreDraw {
                    layoutUsername(user.name())
                }
            } else {
                layoutUsername(user.name())
            }
        }
        // Shows the region's display text, or hides the line when there is no region.
        user.region()?.also {
            binding.tvExtraInfo.setTextOrGone(it.display)
        } ?: run {
            binding.tvExtraInfo.isVisible = false
        }
        Glide.with(this@PlayerUserInfoView).load(user.coverUrl())
            .placeholder(BaseR.drawable.ic_default_avatar_none)
            .into(binding.ivUserCover)
    }

    /**
     * Returns whichever registry is current, which can change on each attach.
     */
    override val lifecycle: Lifecycle get() = registry

    /** Shows a feed page's user and track (nothing for none). */
    fun bind(feed: pdb.app.repo.irl.IRLFeed?) {
        feed ?: return
        // The second argument marks whether the feed's user is the signed-in user. It hides the
        // online label and menu and shows options.
        bindUser(feed.user, pdb.app.common.UserContext.isCurrentUser(feed.user.id))
        bindTrack(feed.track)
    }

    fun startRotation() {
        animator?.cancel()
        // Starting from the current angle avoids a jump when rotation restarts. Each turn takes
        // 4.5 s at constant speed and repeats until cancelled.
        val from = binding.ivTrackCover.rotation
        animator = ObjectAnimator.ofFloat(binding.ivTrackCover, View.ROTATION, from, from + 360F).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            duration = 4500L
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun stopRotation() {
        animator?.cancel()
        animator = null
        // Resets the angle so the next start begins upright.
        binding.ivTrackCover.rotation = 0F
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again after a detach starts a new lifecycle.
        if (registry.currentState == Lifecycle.State.DESTROYED) registry = LifecycleRegistry(this)
        // The lifecycle is moved to STARTED before observing, so the LiveData observers below are
        // active at once and receive the current value.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        coroutineScope?.cancel()
        // When contexts are combined with +, an element with the same key replaces an earlier one,
        // so Main.immediate overrides any dispatcher added before it.
        coroutineScope = object : CoroutineScope {
            override val coroutineContext: CoroutineContext = ErrorReporter.get() +
                SupervisorJob() +
                DispatcherProvider.io() +
                Dispatchers.Main.immediate
        }
        SourceManager.getInstance().playbackState.observe(this) {
            updatePlaybackState(it)
        }
        if (!localManualMute) {
            IRLTrack.muteChanges().observe(this) {
                isVolumeMeted = it
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Destroying the lifecycle removes both LiveData observers added on attach.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        coroutineScope?.cancel()
        stopRotation()
    }

    /**
     * The width is the smaller of the text's natural width and the space left. Example: 300 px
     * available, minus a visible online label of 8+60, age 40 and cover 50, leaves 142. A 200 px
     * name then gets 142, while a 100 px name keeps 100.
     */
    private fun layoutUsername(username: String) {
        var remaining = binding.nameLayout.measuredWidth - binding.nameLayout.paddingStart
        remaining -= (binding.tvOnline.marginStart + binding.tvOnline.measuredWidth)
            .takeIf { binding.tvOnline.isVisible } ?: 0
        remaining -= binding.tvAge.measureWidth(DimenUtils.sp(20)).toInt()
        remaining -= binding.ivUserCover.getTotalWidth()
        binding.tvUsername.updateLayoutParams<ViewGroup.LayoutParams> {
            width = min(remaining, binding.tvUsername.paint.measureText(username).toInt())
        }
        binding.tvUsername.text = username
    }

    private fun updatePlaybackState(sourceState: Player.PlaybackEvent?) {
        sourceState?.also {
            Logger2.log("IRL-Music") {
                "sourceState $it -> $source"
            }
        }
        // A null event with a null source counts as a match and falls to the else branch. Events
        // for another source stop every animation.
        if (sourceState?.source == source) {
            when (sourceState?.state) {
                // Playing spins the cover and animates the wave. Loading shows only the ring. Any
                // other state shows none of them.
                Player.PlayState.Playing -> {
                    backgroundDrawable.setAnimating(false)
                    binding.waveView.startAnimation()
                    startRotation()
                }

                Player.PlayState.Loading -> {
                    backgroundDrawable.setAnimating(true)
                    binding.waveView.stopAnimation()
                    stopRotation()
                }

                else -> {
                    backgroundDrawable.setAnimating(false)
                    stopRotation()
                    binding.waveView.stopAnimation()
                }
            }
        } else {
            backgroundDrawable.setAnimating(false)
            binding.waveView.stopAnimation()
            stopRotation()
        }
        // The cover is hidden while the ring animates, so only the ring shows during loading.
        binding.ivTrackCover.isInvisible = backgroundDrawable.isAnimating()
    }

    fun bindTrack(track: IRLTrack?) {
        source = track?.url
        if (track == null) {
            // Invisible rather than gone, so the track area keeps its space in the layout.
            binding.trackGroup.isInvisible = true
            stopRotation()
        } else {
            binding.trackGroup.isVisible = true
            Glide.with(this@PlayerUserInfoView).load(track.cover)
                .placeholder(R.drawable.img_deezer_logo).into(binding.ivTrackCover)
            binding.tvTrackName.text = track.title()
            binding.tvProvider.text = track.provider
            // Caps the title at the screen width minus 72 dp minus the provider text's width.
            binding.tvTrackName.maxWidth = (screenWidth - DimenUtils.dp(72) -
                binding.tvProvider.measureLineWidth()).toInt()
            // A new source brings no new playback event, so the current state is applied here
            // directly.
            updatePlaybackState(SourceManager.getInstance().playbackState.value)
        }
    }

    fun setupClick(listener: OnClickListener) {
        // All three buttons share one listener, which must tell them apart by the clicked view.
        binding.ivMenu.setOnClickListener(listener)
        binding.ivOptions.setOnClickListener(listener)
        binding.ivVolumeMute.setOnClickListener(listener)
    }
}
