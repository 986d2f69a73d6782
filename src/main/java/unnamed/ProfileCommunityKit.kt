package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.common.UserContext

/** Any event of the app's [EventBus]. */
typealias AppEvent = Any

/** A board was joined or left. */
typealias BoardJoinEvent = JoinStateChangedEvent

/** Content was saved to or removed from a collection; its kind is [contentType]. */
typealias ContentEvent = SavedStateEvent

/** The kinds of content, by their text. */
typealias ContentType = ImageSource

/** A vote made on the row at a position. */
typealias PositionEvent = LikeVoteEvent

/** A post was deleted. */
typealias PostEvent = DeleteEvent

/** My follow of a user changed. */
typealias UserFollowEvent = FollowEvent

/** A count as the lists show it (1.2K). */
fun Int.formatK(): String = formatCount(this)

/** Runs [block] when the user is signed in (and so may post), else opens the login. */
fun Context.isHasPushPost(block: () -> Unit) {
    if (UserContext.currentUserId().isNotEmpty()) block() else Router.toLogin()
}

/** Ignores further taps on this view for [millis] while [lifecycle] lives. */
fun View.preventRepeatClick(lifecycle: Lifecycle, millis: Long = 800) {
    isEnabled = false
    lifecycle.coroutineScope.launch {
        delay(millis)
        isEnabled = true
    }
}

/** Opens the one-to-one chat with [userId]. */
suspend fun startChat(userId: String?) {
    userId ?: return
    val api = TokenStore.retrofit().create(ProfileApi::class.java)
    runCatching { api.getChatInfo(UserContext.currentUserId(), userId).also { it.error.checkError(false) }.data }
        .onSuccess { Router.toChat(it.chatChannelInfo.type, it.chatChannelInfo.channelID, userId, it.token) }
        .onFailure { AppLog.error("startChat", it) }
}
