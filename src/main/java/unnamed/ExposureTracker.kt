package unnamed

import androidx.lifecycle.Lifecycle

/** Tracks which feed rows were shown, for as long as [lifecycle] lives. */
class ExposureTracker(val lifecycle: Lifecycle)
