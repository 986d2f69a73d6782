/*
 * Groups a user, a titled id and their similar role cards; cards and link may be null.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

@Keep
data class UserSimilarRolesData(val cards: List<Role>?,
                                val id: String,
                                val title: String,
                                val user: User,
                                val similarRolesLink: String?)
