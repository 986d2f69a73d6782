package unnamed

import androidx.lifecycle.Lifecycle

/** Follows which feed rows were shown while [lifecycle] lives. */
class ExposureTracker(lifecycle: Lifecycle)
