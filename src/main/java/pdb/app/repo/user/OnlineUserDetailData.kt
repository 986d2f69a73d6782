package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.network.bean.Cursor
import pdb.app.network.bean.Image
import pdb.app.repo.common.HappyBubble

/**
 * Has no SerializedName annotations, so JSON keys must match the property names. users may be null.
 */
@Keep
data class OnlineUserDetailData(
    val backgroundImage: Image?,
    val chatSource: String,
    val cursor: Cursor,
    val description: Description?,
    val subTitle: String?,
    val title: String?,
    val users: List<User>?,
    val footer: String?,
    val bubble: HappyBubble?
)
