/*
 * Applies each load request to the view model. When the request is finished, it also clears the
 * state's operation through emitUpdate.
 */
package pdb.app.chat.groups

import kotlin.coroutines.Continuation
import pdb.app.chat.groups.ManageGroupInfoViewModel.LoadRequest

class OperationResultHandler(
    private val viewModel: ManageGroupInfoViewModel,
) : Function2<LoadRequest, Continuation<Unit>, Any?> {
    override fun invoke(request: LoadRequest, continuation: Continuation<Unit>): Any? {
        // The request is applied before the operation is cleared, so a finished request is
        // reflected in the state before operation becomes null.
        viewModel.applyRequest(request)
        if (request.finished) {
            viewModel.emitUpdate {
                copy(operation = null)
            }
        }
        return Unit
    }
}
