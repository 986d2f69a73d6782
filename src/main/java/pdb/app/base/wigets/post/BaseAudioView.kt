package pdb.app.base.wigets.post

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import unnamed.AudioPlayer
import unnamed.DimenUtils
import unnamed.ViewUtils

/**
 * A horizontal audio row: play icon, [AudioWaveView], length and unit. It holds the audio
 * [resource] set by [setAudio]; [canStart] and [canStop] play and pause it through [AudioPlayer].
 * While it plays, the row watches the player and returns to its resting look when the track ends
 * or another resource takes the player.
 */
open class BaseAudioView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : LinearLayout(ctx, attrs, defStyle.coerceAtLeast(0)) {

    val icon: PDBImageView
    val waveView: AudioWaveView
    val tvDuration: PBDTextView
    val tvUnit: PBDTextView

    /** The audio: a [java.io.File] for a file URI, else the URI string; null without audio. */
    var resource: Any? = null
        private set
    private var uri: Uri? = null

    /** Whether the row shows itself as playing. */
    var isPlaying: Boolean = false

    /** Polls the player while playing, and resets the row when the audio is no longer sounding. */
    private val watchRunnable = object : Runnable {
        override fun run() {
            val res = resource ?: return
            if (!isPlaying) return
            val player = AudioPlayer.get()
            if (player.currentResource() == res && player.progress() < 1f) {
                postDelayed(this, WATCH_INTERVAL)
            } else {
                showStopped()
            }
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val white = ViewUtils.getColor(context, R.color.white)
        icon = PDBImageView(context).apply { setImageResource(R.drawable.ic_play) }
        waveView = AudioWaveView(context).apply { setColor(white) }
        tvDuration = PBDTextView(context).apply { setTextColor(white) }
        tvUnit = PBDTextView(context).apply {
            setTextColor(white)
            text = context.getString(R.string.kit_audio_unit_seconds)
        }
        val iconSize = DimenUtils.dp(20)
        addView(icon, LayoutParams(iconSize, iconSize))
        addView(waveView, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dp(20)).apply {
            marginStart = DimenUtils.dp(6)
        })
        addView(tvDuration, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dp(6)
        })
        addView(tvUnit, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = DimenUtils.dp(4)
        })
    }

    /** Sets the audio to play; a different audio stops the row first. Returns this view. */
    fun setAudio(uri: Uri): View {
        val res = AudioPlayer.resourceOf(uri)
        if (res != resource) {
            stopOwnPlayback()
            this.uri = uri
            resource = res
        }
        return this
    }

    /** Removes the audio, stopping it if it plays. Returns this view. */
    fun clearAudio(): View {
        stopOwnPlayback()
        uri = null
        resource = null
        tvDuration.text = ""
        return this
    }

    /** Shows the audio's length, [seconds] long. */
    fun setDuration(seconds: Number) {
        val value = seconds.toFloat()
        tvDuration.text = RecordFormatter.get().label(value)
        ViewUtils.setTextOrGone(tvUnit, RecordFormatter.get().unit(value))
    }

    /** Starts (or resumes) the audio; false when there is none. */
    fun canStart(): Boolean {
        val source = uri ?: return false
        val res = resource ?: return false
        val player = AudioPlayer.get()
        if (player.isPaused(res)) player.resume(res) else player.play(source)
        removeCallbacks(watchRunnable)
        postDelayed(watchRunnable, WATCH_INTERVAL)
        return true
    }

    /** Pauses the audio; false when there is none. */
    fun canStop(): Boolean {
        val res = resource ?: return false
        AudioPlayer.get().pause(res)
        removeCallbacks(watchRunnable)
        return true
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(watchRunnable)
        if (isPlaying) showStopped()
        super.onDetachedFromWindow()
    }

    private fun stopOwnPlayback() {
        resource?.let(AudioPlayer.get()::release)
        if (isPlaying) showStopped()
    }

    private fun showStopped() {
        removeCallbacks(watchRunnable)
        isPlaying = false
        icon.setImageResource(R.drawable.ic_play)
        waveView.stopAnimation()
    }

    private companion object {
        const val WATCH_INTERVAL = 200L
    }
}
