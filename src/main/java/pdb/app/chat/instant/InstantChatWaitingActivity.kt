/*
 * Hosts the instant chat waiting screen, which plays a bundled raw video behind an
 * InstantChatWaitingFragment placed in the fragment container. The video starts in onCreateContent
 * and is rescaled once the player is prepared. It loops through the completion listener only while
 * the activity is resumed, stops in onPause and is started again in onResume.
 */
package pdb.app.chat.instant

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import pdb.app.chat.R
import pdb.app.common.BaseUserActivity
import unnamed.applyNavBarColor
import unnamed.replaceFragment

class InstantChatWaitingActivity : BaseUserActivity() {

    /**
     * Holds the view set in onCreateContent so the pause and resume callbacks can reach it. It
     * stays null until then.
     */
    var videoView: VideoView? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_instant_chat_waiting)

        val videoView = requireViewById<VideoView>(R.id.bgVideo)
        this.videoView = videoView

        // The URI points at a raw resource through the app's own package name and the resource id.
        videoView.setVideoURI(Uri.parse("android.resource://$packageName/${pdb.app.base.R.raw.bg_onboarding}"))
        videoView.setOnPreparedListener { player ->
            adjustVideoScale(videoView, player)
        }
        videoView.setOnCompletionListener {
            // A completion that arrives after onPause does not restart playback. onResume handles
            // the restart instead.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                videoView.start()
            }
        }
        videoView.start()

        replaceFragment(InstantChatWaitingFragment(), R.id.fragment_container_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyNavBarColor(Color.BLACK)
    }

    override fun onPause() {
        super.onPause()
        videoView?.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // Any exception from restarting after stopPlayback is swallowed. A null view compares
        // unequal to false, so nothing runs.
        runCatching {
            val videoView = videoView
            if (videoView?.isPlaying == false) {
                videoView.start()
            }
        }
    }

    // Stretch one axis so the video covers the whole view without distortion
    private fun adjustVideoScale(videoView: VideoView, mediaPlayer: MediaPlayer) {
        val fScreenRatio = videoView.width.toFloat() / videoView.height.toFloat()
        val fVideoRatio =  mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight.toFloat()
        // For example, a 1080x2400 view has a ratio of 0.45 and a 720x1280 video has a ratio of
        // 0.5625. That gives a scale of 1.25, so scaleX is 1.25 and the sides overflow the view.
        val fScale = fVideoRatio / fScreenRatio
        if (fScale >= 1f) {
            videoView.scaleX = fScale
        } else {
            videoView.scaleY = 1f / fScale
        }
    }
}
