package unnamed

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * Records the microphone with [android.media.MediaRecorder] into a new file under the app's cache
 * dir (`cacheDir/record`). [createFile] makes the file and starts recording into it, [stop] ends
 * the recording and keeps the file, [cancel] ends it and deletes the file. Given a [lifecycle], a
 * recording still running when it is destroyed is cancelled. The chat calls it AudioRecorder and
 * VoiceRecorder (import aliases).
 */
class Recorder @JvmOverloads constructor(
    context: Context,
    lifecycle: Lifecycle? = null,
    private val config: Config = defaultConfig(),
) {

    /** How to record: MediaRecorder's source, format and encoder, the quality and file suffix. */
    data class Config(
        val audioSource: Int = MediaRecorder.AudioSource.MIC,
        val outputFormat: Int = MediaRecorder.OutputFormat.MPEG_4,
        val audioEncoder: Int = MediaRecorder.AudioEncoder.AAC,
        val sampleRate: Int = 44_100,
        val bitRate: Int = 96_000,
        val channels: Int = 1,
        val extension: String = "m4a",
    )

    private val appContext = context.applicationContext ?: context
    private var mediaRecorder: MediaRecorder? = null
    private var file: File? = null

    /** Whether a recording is running. */
    val isRecording: Boolean
        get() = mediaRecorder != null

    init {
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                if (isRecording) cancel()
            }
        })
    }

    /**
     * Creates a new file in the cache dir and starts recording into it; the recorder stops by
     * itself after [maxDurationMs] milliseconds (0 or less for no limit). A recording still running
     * is cancelled first. Throws when the microphone cannot be opened; the file is then removed.
     */
    fun createFile(maxDurationMs: Int): File {
        if (isRecording) cancel()
        val dir = File(appContext.cacheDir, DIR).apply { mkdirs() }
        val out = File(dir, "record_${System.currentTimeMillis()}.${config.extension}")
        val recorder = newMediaRecorder()
        try {
            recorder.setAudioSource(config.audioSource)
            recorder.setOutputFormat(config.outputFormat)
            recorder.setAudioEncoder(config.audioEncoder)
            recorder.setAudioSamplingRate(config.sampleRate)
            recorder.setAudioEncodingBitRate(config.bitRate)
            recorder.setAudioChannels(config.channels)
            if (maxDurationMs > 0) recorder.setMaxDuration(maxDurationMs)
            recorder.setOnInfoListener { mr, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mediaRecorder === mr) {
                    mediaRecorder = null
                    mr.release()
                }
            }
            recorder.setOutputFile(out.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (t: Throwable) {
            recorder.release()
            out.delete()
            throw t
        }
        mediaRecorder = recorder
        file = out
        AppLog.d(TAG, "recording to ${out.absolutePath}")
        return out
    }

    /** Ends the recording and keeps its file; returns that file, or null when none was running. */
    fun stop(): File? {
        val recorder = mediaRecorder ?: return null
        mediaRecorder = null
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when nothing was captured yet: the file holds no audio.
            file?.delete()
            file = null
            throw e
        } finally {
            recorder.release()
        }
        return file
    }

    /** Ends the recording, if any, and deletes its file (also the last stopped one). */
    fun cancel() {
        mediaRecorder?.let { recorder ->
            mediaRecorder = null
            runCatching { recorder.stop() }
            recorder.release()
        }
        file?.delete()
        file = null
    }

    @Suppress("DEPRECATION")
    private fun newMediaRecorder(): MediaRecorder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(appContext) else MediaRecorder()

    companion object {
        private const val TAG = "Recorder"
        private const val DIR = "record"

        /** Mono AAC in an MPEG-4 (.m4a) file at 44.1 kHz, 96 kbit/s, from the microphone. */
        @JvmStatic
        fun defaultConfig(): Config = Config()
    }
}
