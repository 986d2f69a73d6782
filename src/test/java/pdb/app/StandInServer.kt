package pdb.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.app.repo.auth.AuthApi
import pdb.app.repo.auth.EmailLoginBody
import pdb.stub.ApiServer
import unnamed.AppContext
import unnamed.ChatManager
import unnamed.TokenStore

// What the tests share: the stand-in API server with the app's API domain setting pointed at it,
// sign-in through the app's own client, and waiting on the main looper for work done on IO.

/** Starts the stand-in server and points the app's API domain setting at it. */
fun startStandInServer(): ApiServer {
    val server = ApiServer.start()
    val app = RuntimeEnvironment.getApplication()
    // As on a device: unbinding a service (Play Billing's, which is absent) reports no disconnect;
    // Robolectric's default report sends the billing client's reconnect into an endless loop.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    AppContext.attach(app)
    releaseChatConnectOfEarlierTest()
    app.getSharedPreferences("${app.packageName}_preferences", 0).edit()
        .putString(TokenStore.KEY_API_DOMAIN, server.baseUrl()).commit()
    return server
}

/**
 * A chat connect that an earlier test started on the main looper (AppScope) resumes through a
 * message that Robolectric drops when that test ends, so it never releases ChatManager's connect
 * lock; every later connect would wait for it for ever. A connection an earlier test left open
 * holds that test's server session, which this server does not know.
 */
private fun releaseChatConnectOfEarlierTest() {
    val lock = ChatManager::class.java.getDeclaredField("connectLock").apply { isAccessible = true }
        .get(ChatManager) as kotlinx.coroutines.sync.Mutex
    if (lock.isLocked) lock.unlock()
    val client = ChatManager.getChatClient()
    if (client.getCurrentUser() != null) runBlocking { client.disconnect().await() }
}

/** Signs in on the server through the app's AuthApi and keeps the session in UserContext. */
fun signInOnServer(email: String, password: String) = runBlocking {
    val login = TokenStore.retrofit().create(AuthApi::class.java)
        .loginWithEmail(EmailLoginBody(email, password)).data!!
    UserContext.signIn(login.user, login.sessionID)
}

/** Runs the main looper until [done] or about fifteen seconds have passed (a loaded machine is slow). */
fun waitFor(done: () -> Boolean) {
    repeat(300) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(50)
    }
}

/** Whether this view or one inside it shows exactly [text]. */
fun View.hasText(text: String): Boolean = when (this) {
    is TextView -> this.text.toString() == text
    is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
    else -> false
}
