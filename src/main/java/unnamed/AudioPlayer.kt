package unnamed

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import java.io.File

/**
 * The app's one audio player, on [android.media.MediaPlayer]. It plays one resource at a time: a
 * local file (kept as a [File]) or a URL (kept as its string); [currentResource] names it, and
 * callers pass a [Uri], [File] or string back to [pause], [resume] or [release] for that resource.
 * Playing another resource releases the previous one. Get it with [get]; use it on the main thread.
 */
class AudioPlayer private constructor() {

    private var player: MediaPlayer? = null
    private var resource: Any? = null
    private var prepared = false
    private var completed = false
    private var paused = false

    /** The resource loaded now (a [File] or a URL string), or null when nothing is loaded. */
    fun currentResource(): Any? = resource

    /**
     * Plays [uri] from the start; a file URI plays the file, any other URI is streamed. When
     * [uri] is already loaded and paused or finished, it resumes or restarts instead.
     */
    fun play(uri: Uri) {
        val target = resourceOf(uri)
        val current = player
        if (current != null && target == resource) {
            if (prepared) {
                if (completed) current.seekTo(0)
                completed = false
                paused = false
                current.start()
                return
            }
            // Still preparing: it starts once ready.
            paused = false
            return
        }
        releaseCurrent()
        resource = target
        val media = MediaPlayer()
        player = media
        runCatching {
            media.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            if (target is File) {
                media.setDataSource(target.absolutePath)
            } else {
                media.setDataSource(AppContext.get(), uri)
            }
            media.setOnPreparedListener {
                if (player !== it) return@setOnPreparedListener
                prepared = true
                if (!paused) it.start()
            }
            media.setOnCompletionListener {
                if (player === it) completed = true
            }
            media.setOnErrorListener { mp, what, extra ->
                AppLog.e(TAG, "play error $what/$extra for $target")
                if (player === mp) releaseCurrent()
                true
            }
            media.prepareAsync()
        }.onFailure {
            AppLog.e(TAG, it)
            releaseCurrent()
        }
    }

    /** Pauses [res] when it is the one loaded; anything else is left alone. */
    fun pause(res: Any) {
        if (!isCurrent(res)) return
        paused = true
        val media = player ?: return
        if (prepared && media.isPlaying) media.pause()
    }

    /** Resumes [res] after [pause]; a resource that is not loaded is played from the start. */
    fun resume(res: Any) {
        if (isCurrent(res)) {
            paused = false
            val media = player ?: return
            if (prepared && !media.isPlaying) {
                if (completed) media.seekTo(0)
                completed = false
                media.start()
            }
        } else {
            uriOf(res)?.let(::play)
        }
    }

    /** Stops and frees [res] when it is the one loaded. */
    fun release(res: Any) {
        if (isCurrent(res)) releaseCurrent()
    }

    /** Stops and frees whatever is loaded. */
    fun release() = releaseCurrent()

    /** Whether audio is sounding now. */
    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    /** Whether [res] is loaded and sounding now. */
    fun isPlaying(res: Any): Boolean = isCurrent(res) && isPlaying()

    /** Whether [res] is loaded and paused by [pause]. */
    fun isPaused(res: Any): Boolean = isCurrent(res) && paused && player != null

    /** The play position in milliseconds, or -1 while nothing is prepared. */
    fun position(): Long {
        val media = player ?: return -1L
        if (!prepared) return -1L
        return if (completed) duration() else media.currentPosition.toLong()
    }

    /** The loaded track's length in milliseconds, or 0 while it is unknown. */
    fun duration(): Long {
        val media = player ?: return 0L
        if (!prepared) return 0L
        return media.duration.coerceAtLeast(0).toLong()
    }

    /**
     * How far playback has gone, 0 to 1: 0 while preparing, 1 once the track has finished (or
     * when nothing is loaded any more).
     */
    fun progress(): Float {
        if (player == null) return 1f
        if (completed) return 1f
        val total = duration()
        if (total <= 0L) return 0f
        return (position().toFloat() / total).coerceIn(0f, 1f)
    }

    private fun isCurrent(res: Any): Boolean = resource != null && resourceOf(res) == resource

    private fun releaseCurrent() {
        val media = player
        player = null
        resource = null
        prepared = false
        completed = false
        paused = false
        if (media != null) {
            runCatching {
                if (media.isPlaying) media.stop()
            }
            media.release()
        }
    }

    companion object {
        private const val TAG = "AudioPlayer"

        private val instance by lazy { AudioPlayer() }

        /** The player, shared by the whole app. */
        @JvmStatic
        fun get(): AudioPlayer = instance

        /** A file URI as its [File], any other URI as its string; Files and strings as they are. */
        fun resourceOf(value: Any): Any = when (value) {
            is Uri -> if (value.scheme == "file" && value.path != null) File(value.path!!) else value.toString()
            is String -> if (value.startsWith("file://")) resourceOf(Uri.parse(value)) else value
            else -> value
        }

        private fun uriOf(value: Any): Uri? = when (value) {
            is Uri -> value
            is File -> Uri.fromFile(value)
            is String -> Uri.parse(value)
            else -> null
        }
    }
}
