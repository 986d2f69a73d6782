/*
 * Pairs a user with award points, preview text and optional animation URL.
 */
package unnamed

import pdb.app.repo.user.UserItem

data class AwardRankingUser(
    val user: UserItem,
    val awardPoints: Int = 0,
    val awardPreview: String = "",
    val awardLottieUrl: String? = null
)
