package unnamed

import android.net.Uri

/** A recording the user confirmed: its file [uri] and its length in seconds (tenths kept). */
data class RecordedResult(val uri: Uri, val duration: Float)
