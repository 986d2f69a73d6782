/*
 * Runs parseTarget on each moment and returns the same list; any thrown exception becomes a failed
 * Result.
 */
package pdb.app.user

import kotlinx.coroutines.CoroutineScope

import pdb.app.repo.user.Moment

fun ParseMoments(newMoments: List<Moment>): suspend CoroutineScope.() -> Result<List<Moment>> = {
    runCatching { newMoments.onEach { p -> p.parseTarget() } }
}
