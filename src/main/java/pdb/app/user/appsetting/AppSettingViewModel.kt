package pdb.app.user.appsetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import pdb.app.network.bean.EnableBody
import pdb.app.repo.auth.AuthApi
import unnamed.AppLog
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.handleError
import unnamed.showError

class AppSettingViewModel : UserViewModel() {

    private val userApi by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val authApi by lazy { TokenStore.retrofit().create(AuthApi::class.java) }
    private val loading = MutableLiveData(false)

    fun loadingState(): LiveData<Boolean> = loading

    /** Forgets the session and goes back to the launcher, which opens login. */
    fun logout() {
        AppLog.i("AppSetting", "logout ${userContext.userId()}")
        UserContext.clear()
        Router.toLogin()
    }

    /** Has the server delete the account in 30 days, then signs out to login; a failure is shown. */
    fun deleteAccount() {
        viewModelScope.launch {
            loading.value = true
            val result = runCatching { authApi.deleteAccount(userContext.userId()) }
                .onFailure { showError(it) }
                .getOrNull()
            loading.value = false
            if (result != null && !result.error.handleError()) {
                AppToast.show(pdb.app.wording.R.string.delete_account_schedule)
                logout()
            }
        }
    }

    /** Stores the chat-translation switch; the user info follows once the server has it. */
    fun setChatTranslationEnabled(enable: Boolean) {
        viewModelScope.launch {
            loading.value = true
            val stored = runCatching {
                !userApi.updateChatTranslation(userContext.userId(), EnableBody(enable)).error.handleError()
            }.onFailure { showError(it) }
                .getOrDefault(false)
            if (stored) userContext.updateUserInfo { it.copy(chatTranslationEnabled = enable) }
            loading.value = false
        }
    }
}
