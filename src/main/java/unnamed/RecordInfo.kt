package unnamed

import android.net.Uri

/**
 * A voice recording to show in a recorder: where it is and how long it lasts, in seconds. Empty
 * when it has no uri or no length.
 */
data class RecordInfo(val uri: Uri?, val duration: Float) {
    val isEmpty: Boolean
        get() = uri == null || duration <= 0f
}
