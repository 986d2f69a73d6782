/*
 * Returns a lambda that, when invoked, reports the cache type, file, result and milliseconds
 * elapsed since startTime.
 */
package pdb.app.user

import android.os.SystemClock

import pdb.app.base.common.Cache

fun ActivityCacheLog(
    type: Cache.Type,
    filename: String,
    startTime: Long,
    obj: Any?
): () -> String {
    return {
        "loadFromCache $type [$filename] cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
    }
}
