package pdb.app.chat

import pdb.app.chat.instant.InstantChatManager
import unnamed.InstantChatApi
import unnamed.LanguageDefaults
import unnamed.handleError

/**
 * Loading is always reset at the end, after SetError on failure.
 */
suspend fun fetchInstantChat(viewModel: ChatViewModel) {
    viewModel.updateUiStateOf(SetLoading)
    val result = runCatching {
        LanguageDefaults.retrofit().create(InstantChatApi::class.java)
            .startInstantChat()
    }

    result.onSuccess { response ->
        InstantChatManager.start(response.data)
    }
    result.onFailure {
        viewModel.updateUiStateOf(SetError)
    }
    // An error inside a successful response is handled after the chat starts.
    result.getOrNull()?.error?.let {
        it.handleError()
    }
    viewModel.updateUiStateOf(ResetLoading)
}
