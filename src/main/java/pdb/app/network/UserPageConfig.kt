/*
 * Holds user page settings; chemistry is shown by default and relationship wordings default to
 * null.
 */
package pdb.app.network

import androidx.annotation.Keep

@Keep
data class UserPageConfig(
    val hostChemistryLink: String?,
    val hostDefaultBio: String?,
    val guestDefaultBio: String?,
    val showChemistry: Boolean = true,
    val relationshipWordings: List<RelationWording>? = null
)
