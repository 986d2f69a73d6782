package pdb.app.user.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.common.UserContext
import pdb.app.repo.user.UpdateUserInfoResult
import pdb.app.repo.user.UserInfo
import pdb.app.user.R
import unnamed.TokenStore
import unnamed.UserApi

/**
 * One profile text edited and saved on the server: the field starts with [current]'s value; a
 * saved value replaces the signed-in user's info and the screen closes, a refused one stays with
 * its message.
 */
abstract class ProfileEditFieldFragment(@LayoutRes layout: Int) : Fragment(layout) {

    protected abstract fun current(info: UserInfo): String?

    /** The message refusing [value], or null when it may be sent. */
    protected open fun check(value: String): String? = null

    protected abstract suspend fun UserApi.save(userId: String, value: String): UpdateUserInfoResult

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val field = view.requireViewById<EditText>(R.id.etProfileEdit)
        UserContext.current().userInfo().value?.let { field.setText(current(it)) }
        view.requireViewById<View>(R.id.btnProfileEditSave).setOnClickListener { submit(field.text.toString().trim()) }
    }

    fun submit(value: String) {
        check(value)?.let {
            AppToast.showError(it)
            return
        }
        val user = UserContext.current()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { TokenStore.retrofit().create(UserApi::class.java).save(user.userId(), value) }.getOrNull()
            val info = result?.data
            if (result == null || result.error.code.isNotEmpty() || info == null) {
                AppToast.showError(result?.error?.message)
            } else {
                user.setUserInfo(info)
                parentFragmentManager.popBackStack()
            }
        }
    }
}
