/*
 * Shows the email sign-in form on WelcomeLoginViewModel. The button passes the typed email and
 * password to signInWithEmail, and state disables the button while a sign-in is LOADING.
 */
package pdb.app.login.email

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.ui.BaseFragment
import pdb.app.login.R
import pdb.app.login.databinding.FragmentEmailLoginBinding
import pdb.app.login.welcome.WelcomeLoginViewModel
import unnamed.AdLoadState
import unnamed.FragmentViewBindingProperty

/** The email sign-in screen (login_email_fragment of the login graph): email, password, continue. */
class EmailLoginFragment : BaseFragment<WelcomeLoginViewModel>(
    R.layout.fragment_email_login, WelcomeLoginViewModel::class.java
) {
    /**
     * requireView throws if this is read before the view exists.
     */
    private val binding: FragmentEmailLoginBinding by FragmentViewBindingProperty { fragment: Fragment ->
        FragmentEmailLoginBinding.bind(fragment.requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the view model has no activity to close after sign-in, and a scheduled
        // deletion would skip the reactivation offer.
        defaultViewModel.bindActivity(requireActivity())
        binding.btnLogin.setOnClickListener {
            defaultViewModel.signInWithEmail(binding.etEmail.text.toString(), binding.etPassword.text.toString())
        }
        launch {
            // SUCCESS, ERROR and NONE all re-enable the button.
            defaultViewModel.state.collectLatest { binding.btnLogin.isEnabled = it != AdLoadState.LOADING }
        }
    }
}
