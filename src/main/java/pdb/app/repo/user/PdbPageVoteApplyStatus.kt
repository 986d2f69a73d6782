/*
 * JSON keys must match these property names, and profile may be absent.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.repo.profile.Profile

@Keep
data class PdbPageVoteApplyStatus(
    val applied: Boolean,
    val canApply: Boolean,
    val profile: Profile?,
)
