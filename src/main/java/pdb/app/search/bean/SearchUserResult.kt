/*
 * Wraps user search data with an error that defaults to a fresh Error() when omitted.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Error

@Keep
data class SearchUserResult(
    val data: SearchUserData,
    val error: Error = Error(),
)
