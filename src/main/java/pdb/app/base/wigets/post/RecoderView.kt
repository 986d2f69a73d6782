/*
 * A voice-recording widget that moves through the Init, Recording, Recorded and Playing states as
 * the user taps the central recording view. A tap in Init asks the host's permission callback and
 * then creates an output file through the recorder. applyState then records the start time and
 * polls every 30 ms to update the elapsed-time label, stopping by itself at the limit. A tap in
 * Recorded plays the file through the shared AudioPlayer, and a second poll follows playback until
 * progress reaches 1. Cancel and confirm appear only once a recording exists, and they hand the
 * Uri to host callbacks.
 */
package pdb.app.base.wigets.post

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import pdb.app.base.R
import pdb.app.base.databinding.ViewRecodingBinding
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.wigets.PBDTextView
import unnamed.AppLog
import unnamed.AudioPlayer
import unnamed.RecordInfo
import unnamed.RecordedResult
import unnamed.Recorder
import unnamed.ViewUtils
import pdb.app.wording.R as WordingR

class RecoderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attributeSet, defStyle) {

    interface RecordDuration {
        val duration: Float
    }

    /**
     * Durations are in seconds, because they are compared against the elapsed seconds computed in
     * the progress runnables.
     */
    class DefaultRecordDuration(
        override val duration: Float = 60f,
        val warningThreshold: Float = 5f
    ) : RecordDuration

    class LongRecordDuration(override val duration: Float = 600f, val warningThreshold: Float = 5f) :
        RecordDuration

    private val binding: ViewRecodingBinding

    var recorder: Recorder? = null
    /**
     * If this is null or returns anything but true, every tap on the main button is ignored,
     * including pause and the automatic stop.
     */
    var recodeAudioPermissionRequest: (() -> Boolean)? = null
    /**
     * Receives the elapsed milliseconds since recording started, and returning true keeps the
     * recording running.
     */
    var recordStopInterceptor: ((Long) -> Boolean)? = null

    var onRecordConfirm: ((RecordedResult) -> Unit)? = null
    var onRecordCancel: ((Uri?) -> Unit)? = null
    var onRecordDone: (() -> Unit)? = null

    private var recordUri: Uri? = null
    /**
     * Holds a File for file Uris and the Uri string otherwise, and is compared with
     * AudioPlayer.currentResource() to tell whether player state belongs to this view.
     */
    private var recordResource: Any? = null

    /**
     * Seconds truncated to tenths, captured when the user stops and sent to onRecordConfirm.
     */
    var recordedDuration: Float = 0f
        private set
    private var recordStartTime: Long = 0L
    var recordDuration: RecordDuration = DefaultRecordDuration()
    private var loadingRunnable: Runnable? = null

    private var countView: PBDTextView? = null
    private var countUnitView: PBDTextView? = null
    private var recordingView: RecordingView? = null

    private val recordingProgressRunnable = Runnable {
        // elapsed seconds, truncated to tenths
        val seconds = ((System.currentTimeMillis() - recordStartTime) / 100).toInt() / 10f
        countView?.text = RecordFormatter.get().label(seconds)
        countUnitView?.let { ViewUtils.setTextOrGone(it, RecordFormatter.get().unit(seconds)) }
        // Reaching the limit stops through the same path as a tap, so the permission callback and
        // stop interceptor still apply.
        if (seconds >= recordDuration.duration) {
            clickRecordButton()
        } else {
            scheduleRecordingUpdate()
        }
    }
    /**
     * Does nothing and stops rescheduling once the player moves to another resource. Position 4567
     * ms becomes 45 and then 4.5 s. The first positive progress hides the spinner, and progress 1
     * shows the full duration and returns to Recorded.
     */
    private val playbackProgressRunnable = Runnable {
        if (AudioPlayer.get().currentResource() == recordResource) {
            val progress = AudioPlayer.get().progress()
            if (AudioPlayer.get().position() >= 0) {
                val position = (AudioPlayer.get().position() / 100).toInt() / 10f
                countView?.text = RecordFormatter.get().label(position)
                countUnitView?.let { ViewUtils.setTextOrGone(it, RecordFormatter.get().unit(position)) }
            }
            if (progress > 0f) {
                hideLoadingView()
            }
            if (progress < 1f) {
                schedulePlaybackUpdate()
            } else {
                val time = (AudioPlayer.get().duration() / 100).toInt() / 10f
                countView?.text = RecordFormatter.get().label(time)
                countUnitView?.let { ViewUtils.setTextOrGone(it, RecordFormatter.get().unit(time)) }
                applyState(RecordingView.State.Recorded)
            }
        }
    }

    init {
        // Inflates with attachToRoot true, so the binding is bound to this view itself.
        LayoutInflater.from(context).inflate(R.layout.view_recoding, this, true)
        binding = ViewRecodingBinding.bind(this)
        val root = binding.ivCancel
        root.let(ViewUtils::applyRipple)
        binding.ivConfirm.let(ViewUtils::applyRipple)

        countView = binding.tvCount
        countUnitView = binding.tvCountUnit
        recordingView = binding.recordingView

        applyState(RecordingView.State.Init)
        binding.recordingView.setOnClickListener(this::onMainButtonClick)
        binding.ivCancel.setOnClickListener(this::onCancelClick)
        binding.ivConfirm.setOnClickListener(this::onConfirmClick)
    }

    fun setActionColor(color: Int) {
        binding.tvState.setTextColor(color)
    }

    fun setCountColor(color: Int) {
        binding.tvCount.setTextColor(color)
        binding.tvCountUnit.setTextColor(color)
    }

    fun setCancelBackground(drawable: Drawable) {
        binding.ivCancel.background = drawable
    }

    fun setPrimaryColor(color: Int) {
        binding.ivConfirm.setBackgroundColor(color)
        binding.recordingView.setPrimaryColor(color)
    }


    /**
     * Restores a saved recording: null or empty info resets to Init, and otherwise the view shows
     * Recorded with the saved duration.
     */
    fun setup(
        recordInfo: RecordInfo?
    ) {
        setCurrentRecordResource(recordInfo?.uri)
        if (recordInfo == null || recordInfo.isEmpty) {
            applyState(RecordingView.State.Init)
        } else {
            applyState(RecordingView.State.Recorded)
            countView?.text = RecordFormatter.get().label(recordInfo.duration)
            countUnitView?.let { ViewUtils.setTextOrGone(it, RecordFormatter.get().unit(recordInfo.duration)) }
        }
    }

    private fun onMainButtonClick(view: View) {
        if (recodeAudioPermissionRequest?.invoke() != true) {
            return
        }
        when (binding.recordingView.state) {
            RecordingView.State.Init -> {
                recordedDuration = 0f
                // The recorder receives the limit in milliseconds, so 60f becomes 60000. A null
                // recorder or a failed createFile is caught here, logged and toasted, and the
                // state stays Init.
                kotlin.runCatching {
                    setCurrentRecordResource(
                        Uri.fromFile(
                            requireNotNull(recorder).createFile(
                                (recordDuration.duration * 1000).toInt()
                            )
                        )
                    )
                    binding.recordingView.setMaxDuration(recordDuration.duration)
                    applyState(RecordingView.State.Recording)
                }.onFailure {
                    AppLog.e(throwable = it)
                    AppToast.showError()
                }
            }

            RecordingView.State.Recording -> {
                if (recordStopInterceptor?.invoke((System.currentTimeMillis() - recordStartTime)) == true) {
                    return
                }
                kotlin.runCatching {
                    // Computed before stop() so the value reflects the moment of the tap.
                    recordedDuration =
                        (((System.currentTimeMillis() - recordStartTime) / 100L).toInt()) / 10f
                    requireNotNull(recorder).stop()
                    applyState(RecordingView.State.Recorded)
                }.onFailure {
                    AppLog.e(throwable = it)
                    AppToast.showError()
                }
            }

            RecordingView.State.Recorded -> {
                // The state is applied before scheduling because schedulePlaybackUpdate only posts
                // while the state is Playing.
                applyState(RecordingView.State.Playing)
                recordUri?.let {
                    AudioPlayer.get().play(it)
                    // Shows the spinner after 300 ms if playback has not started; the runnable is
                    // kept so hideLoadingView can cancel it.
                    this@RecoderView.handler?.postDelayed(
                        Runnable {
                            showLoadingView()
                        }.also { loadingRunnable = it }, 300
                    )
                }
                schedulePlaybackUpdate()
            }

            RecordingView.State.Playing -> {
                applyState(RecordingView.State.Recorded)
                recordResource?.let(AudioPlayer.get()::pause)
            }

            else -> Unit
        }
    }

    /**
     * recordUri and recordResource must change together, since playback uses the Uri but release,
     * pause and progress checks use the resource.
     */
    private fun setCurrentRecordResource(value: Uri?) {
        recordUri = value
        recordResource = when {
            value == null -> null
            value.scheme == "file" -> value.toFile()
            else -> value.toString()
        }
    }

    private fun onCancelClick(view: View) {
        // applyState(Init) releases by Uri before the host is told. The Uri is not cleared, so
        // onRecordCancel still receives it.
        recorder?.cancel()
        applyState(RecordingView.State.Init)
        onRecordCancel?.invoke(recordUri)
        recordResource?.let(AudioPlayer.get()::release)
    }

    private fun onConfirmClick(view: View) {
        // Confirm does nothing until a Uri has been set.
        recordUri?.let {
            onRecordConfirm?.invoke(RecordedResult(it, recordedDuration))
        }
    }

    private fun applyState(state: RecordingView.State) {
        binding.recordingView.updateState(state)

        // Cancel and confirm only make sense once a file exists. The count uses isInvisible, which
        // keeps its layout space in Init.
        binding.ivCancel.isVisible =
            state == RecordingView.State.Recorded || state == RecordingView.State.Playing
        binding.ivConfirm.isVisible = binding.ivCancel.isVisible

        binding.tvCount.isInvisible = state == RecordingView.State.Init
        binding.tvCountUnit.isInvisible = binding.tvCount.isInvisible
        when (state) {
            RecordingView.State.Init -> {
                hideLoadingView()
                handler?.removeCallbacks(recordingProgressRunnable)
                handler?.removeCallbacks(playbackProgressRunnable)
                binding.tvState.text = context.getString(WordingR.string.voice_state_init)
                recordUri?.let(AudioPlayer.get()::release)
            }

            RecordingView.State.Recording -> {
                hideLoadingView()
                // Every elapsed-time calculation depends on this being reset each time Recording
                // begins.
                recordStartTime = System.currentTimeMillis()
                binding.tvCount.text = RecordFormatter.get().label(0f)
                countUnitView?.let {
                    ViewUtils.setTextOrGone(it, RecordFormatter.get().unit(0f))
                }
                // Stops any playback polling so that only the recording poll updates the count.
                handler?.removeCallbacks(playbackProgressRunnable)
                scheduleRecordingUpdate()
                binding.tvState.text = context.getString(WordingR.string.voice_state_recording)
            }

            RecordingView.State.Recorded -> {
                hideLoadingView()
                handler?.removeCallbacks(recordingProgressRunnable)
                binding.tvState.text = context.getString(WordingR.string.voice_state_recorded)
                // Fires on every entry into Recorded, including the one from setup, the end of
                // playback and pausing.
                onRecordDone?.invoke()
            }

            RecordingView.State.Playing -> {
                // Clears the progress drawn by the previous playback before the new one starts.
                recordingView?.setProgress(0.0f)
                handler?.removeCallbacks(playbackProgressRunnable)
                handler?.removeCallbacks(recordingProgressRunnable)
                binding.tvState.text = context.getString(WordingR.string.voice_state_playing)
            }

        }
    }

    private fun hideLoadingView() {
        loadingRunnable?.let {
            handler?.removeCallbacks(it)
        }
        binding.loadingView.isVisible = false
    }

    /**
     * A 30 ms poll that continues only while the matching state holds, so changing the state ends
     * the loop. Nothing is posted when the view has no handler.
     */
    private fun schedulePlaybackUpdate() {
        if (binding.recordingView.state == RecordingView.State.Playing) {
            handler?.postDelayed(playbackProgressRunnable, 30)
        }
    }

    private fun scheduleRecordingUpdate() {
        if (binding.recordingView.state == RecordingView.State.Recording) {
            handler?.postDelayed(recordingProgressRunnable, 30)
        }
    }

    /**
     * performClick goes to onMainButtonClick, the same path as a user tap.
     */
    private fun clickRecordButton() {
        binding.recordingView.performClick()
    }

    private fun showLoadingView() {
        // The spinner is shown only if the player is still on this resource and either is not
        // playing or has made no progress yet.
        if (AudioPlayer.get()
                .currentResource() == recordResource && (!AudioPlayer.get().isPlaying() || AudioPlayer.get()
                .progress() <= 0f)
        ) {
            binding.loadingView.isVisible = true
        }
    }

}
