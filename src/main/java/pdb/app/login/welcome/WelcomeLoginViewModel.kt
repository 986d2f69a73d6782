package pdb.app.login.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.network.Result
import pdb.app.repo.auth.AuthApi
import pdb.app.repo.auth.EmailLoginBody
import pdb.app.repo.auth.GoogleLoginBody
import pdb.app.repo.auth.LoginData
import pdb.stub.signin.GoogleSignInStandIn
import unnamed.AdLoadState
import unnamed.ConfirmDialog
import unnamed.cancelAction
import unnamed.TokenStore
import unnamed.handleError
import unnamed.showError
import pdb.app.wording.R as WordingR

/**
 * Signs the user in, with Google or with email and password: the server trades the account for a
 * session, [UserContext] keeps it, and the user goes on to home. [state] is LOADING while a
 * sign-in runs, then SUCCESS, or ERROR after the server's error has been shown. An account whose
 * deletion is scheduled is offered reactivation first (NONE when the user declines).
 */
class WelcomeLoginViewModel : BaseViewModel() {
    private val api by lazy { TokenStore.retrofit().create(AuthApi::class.java) }

    private var activity: WeakReference<Activity>? = null

    /** The login screen's activity, closed once the user has gone on to home. */
    fun bindActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun signInIntent(context: Context): Intent = GoogleSignInStandIn.signInIntent(context)

    /** Signs in with the account that Google sign-in handed back; a cancelled sign-in does nothing. */
    fun handleSignInResult(data: Intent) {
        val token = GoogleSignInStandIn.idToken(data) ?: return
        signIn { api.loginWithGoogle(GoogleLoginBody(token)) }
    }

    fun signInWithEmail(email: String, password: String) {
        signIn { api.loginWithEmail(EmailLoginBody(email.trim(), password)) }
    }

    private fun signIn(call: suspend () -> Result<LoginData?>) {
        viewModelScope.launch {
            mutableState.value = AdLoadState.LOADING
            val result = runCatching { withContext(Dispatchers.IO) { call() } }
                .onFailure { showError(it) }
                .getOrNull()
            val data = result?.takeUnless { it.error.handleError() }?.data
            if (data == null) {
                mutableState.value = AdLoadState.ERROR
                return@launch
            }
            val host = activity?.get()
            if (data.user.deleteAt > 0 && host != null) offerReactivation(host, data) else enter(data)
        }
    }

    private fun enter(data: LoginData) {
        UserContext.signIn(data.user, data.sessionID)
        mutableState.value = AdLoadState.SUCCESS
        Router.toHome()
        activity?.get()?.finish()
    }

    /** Reactivating cancels the account's deletion on the server and signs in; declining keeps nothing. */
    private fun offerReactivation(host: Activity, data: LoginData) {
        val message = listOf(
            host.getString(WordingR.string.reactive_account_content_part_1) + " " +
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(data.user.deleteAt)) + ".",
            host.getString(WordingR.string.reactive_account_content_part_2),
            host.getString(WordingR.string.reactive_account_content_part_3),
            host.getString(WordingR.string.reactive_account_content_part_4),
        ).joinToString(" ")
        ConfirmDialog(host, host.getString(WordingR.string.reactive_account), message, listener = {
            if (it.id == pdb.app.base.R.id.common_ok) reactivate(data) else mutableState.value = AdLoadState.NONE
        }).setActions(
            arrayOf(
                ConfirmDialog.Action(pdb.app.base.R.id.common_ok, host.getString(WordingR.string.reactive)),
                ConfirmDialog.cancelAction(),
            )
        ).showDialog()
    }

    private fun reactivate(data: LoginData) {
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) { api.reactivateAccount(data.userID, "Bearer ${data.sessionID}") }
            }.onFailure { showError(it) }.getOrNull()
            if (result == null || result.error.handleError()) {
                mutableState.value = AdLoadState.ERROR
                return@launch
            }
            enter(data.copy(user = data.user.copy(deleteAt = 0)))
        }
    }
}
