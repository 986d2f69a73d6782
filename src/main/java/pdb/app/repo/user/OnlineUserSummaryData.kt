/*
 * Summary of online users; with no SerializedName annotations, JSON keys must match the property
 * names.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.repo.common.HappyBubble

@Keep
data class OnlineUserSummaryData(
    val behaviors: List<Any>?,
    val total: Int,
    val type: String,
    val users: List<User>,
    val bubble: HappyBubble?
)
