package pdb.app.base.wigets.post

import java.util.Locale
import pdb.app.base.R
import unnamed.AppContext

/**
 * Formats a recording length given in seconds for the recorder's count: under a minute the
 * seconds with one decimal ("4.5") and the unit "s"; from a minute on "m:ss" with no unit (null,
 * so the unit view hides).
 */
class RecordFormatter private constructor() {

    /** The count text for [seconds]. */
    fun label(seconds: Float): String {
        val value = seconds.coerceAtLeast(0f)
        return if (value < 60f) {
            String.format(Locale.US, "%.1f", value)
        } else {
            val whole = value.toInt()
            String.format(Locale.US, "%d:%02d", whole / 60, whole % 60)
        }
    }

    /** The unit shown after [label] for [seconds], or null when the label carries none. */
    fun unit(seconds: Float): String? =
        if (seconds < 60f) AppContext.get().getString(R.string.kit_audio_unit_seconds) else null

    companion object {
        private val instance = RecordFormatter()

        @JvmStatic
        fun get(): RecordFormatter = instance
    }
}
