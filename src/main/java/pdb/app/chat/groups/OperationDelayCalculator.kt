/*
 * Maps a load request to a Long: 100 when its op is Remove, and 300 for any other op, such as
 * RemoveMod.
 */
package pdb.app.chat.groups

import pdb.app.chat.groups.ManageGroupInfoViewModel.LoadRequest
import unnamed.MemberOperation

object OperationDelayCalculator : Function1<LoadRequest, Long> {
    override fun invoke(loadRequest: LoadRequest): Long {
        return if (loadRequest.op == MemberOperation.Remove) 100L else 300L
    }
}
