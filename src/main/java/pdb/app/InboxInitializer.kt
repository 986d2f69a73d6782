package pdb.app

import androidx.lifecycle.ViewModelProvider
import pdb.app.inbox.InboxChatsViewModel
import unnamed.ChatManager

suspend fun inboxInitializer(activity: HomeActivity) {
    // A failed chat connection does not stop the inbox from attaching.
    runCatching { ChatManager.connectUser() }
    // Scoped to the activity, repeated calls get the same InboxChatsViewModel instance.
    ViewModelProvider(activity).get(InboxChatsViewModel::class.java)
        .attach(activity)
}
