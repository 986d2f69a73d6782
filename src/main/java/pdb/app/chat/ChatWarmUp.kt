/*
 * Suspends on the view model's warm-up and returns when it finishes.
 */
package pdb.app.chat

class ChatWarmUp(private val viewModel: ChatViewModel) {
    suspend fun invoke() {
        viewModel.warmUp()
    }
}
