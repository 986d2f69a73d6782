// Stand-in for the Stream Chat client (io.getstream.chat.android.client, not served): the start of
// a small working replacement. So far it holds only what ChatManager.preload uses to set the
// client up: the Builder, the process-wide instance and whether one exists. The chat work adds
// channels, members, messages, reads and reactions.
package io.getstream.chat.android.client

import android.content.Context

class ChatClient private constructor(
    val apiKey: String,
    val appContext: Context,
) {

    class Builder(private val apiKey: String, appContext: Context) {
        private val appContext = appContext.applicationContext

        /** Builds the client and makes it the process's [instance]. */
        fun build(): ChatClient = ChatClient(apiKey, appContext).also { instance = it }
    }

    companion object {
        @Volatile
        private var instance: ChatClient? = null

        val isInitialized: Boolean
            get() = instance != null

        /** The client built last; throws before any was built. */
        @JvmStatic
        fun instance(): ChatClient =
            instance ?: throw IllegalStateException("ChatClient.Builder.build() has not been called")
    }
}
