/*
 * Carries an optional error and an uptime-millisecond timestamp; because the timestamp is part of
 * data-class equality, two events with the same error differ.
 */
package unnamed

import android.os.SystemClock
import pdb.app.network.bean.Error

data class AuthInvalidEvent(val error: Error?, val timestamp: Long = SystemClock.uptimeMillis()) : AuthEvent() {
}
