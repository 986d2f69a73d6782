/*
 * Requests an instant chat through a Retrofit-created InstantChatApi. When the response's error
 * reports none, it starts InstantChatManager with the response data. A thrown failure applies
 * SetError, and ResetLoading is applied last whether the request failed or not.
 */
package pdb.app.chat

import pdb.app.chat.instant.InstantChatManager
import unnamed.InstantChatApi
import unnamed.LanguageDefaults
import unnamed.handleError
import unnamed.hasError

suspend fun fetchInstantChat(viewModel: ChatViewModel) {
    viewModel.updateUiStateOf(SetLoading)
    // runCatching turns an exception from creating the service or making the call into a failed
    // result instead of throwing.
    val result = runCatching {
        LanguageDefaults.retrofit().create(InstantChatApi::class.java)
            .startInstantChat()
    }

    result.onSuccess { response ->
        if (!response.error.hasError(false)) {
            InstantChatManager.start(response.data)
        }
    }
    result.onFailure {
        viewModel.updateUiStateOf(SetError)
    }
    // An error inside a successful response is handled here, and the chat is not started.
    result.getOrNull()?.error?.let {
        it.handleError()
    }
    viewModel.updateUiStateOf(ResetLoading)
}
