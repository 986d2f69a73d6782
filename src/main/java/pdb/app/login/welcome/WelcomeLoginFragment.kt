/*
 * Shows the login welcome screen: it animates the login options into view, builds a privacy and
 * terms sentence with tappable link spans, and asks for notification permission when notifications
 * are off. Google sign-in starts an activity for result with REQUEST_LOGIN, and the returned
 * Intent is passed to the view model's handleSignInResult. Email login goes through a navigation
 * action that is added to the graph on first use. When a cached user exists, a direct-login button
 * takes the place of the Google option. A loading overlay is shown in onPause and hidden in
 * onResume, and insetView's bottom padding follows the navigation bar inset.
 */
package pdb.app.login.welcome

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavAction
import androidx.navigation.fragment.findNavController
import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.login.R
import pdb.app.login.databinding.FragmentWelcomeLoginBinding
import pdb.app.wording.R as WordingR
import unnamed.Analytics
import unnamed.AppLog
import unnamed.ChannelProvider
import unnamed.DimenUtils
import unnamed.FragmentViewBindingProperty
import unnamed.Interpolators
import unnamed.LocalPrefs
import unnamed.PermissionHelper as PermissionDialogs
import pdb.app.base.toast.AppToast as ToastUtils
import pdb.app.base.toast.show
import unnamed.addDefaultPadding
import unnamed.getColorCompat
import unnamed.initVideoView
import unnamed.report as logError
import unnamed.orElse
import unnamed.hide as setGone
import unnamed.setInVisible
import unnamed.show as setVisible

class WelcomeLoginFragment : BaseFragment<WelcomeLoginViewModel>(
    R.layout.fragment_welcome_login, WelcomeLoginViewModel::class.java,
    autoImmersive = true
), View.OnClickListener {

    companion object {
        /**
         * onActivityResult matches this code to send the Google sign-in result to the view model.
         */
        private const val REQUEST_LOGIN = 1001
        /**
         * Passed as the request code when the tweaks screen is opened from a long press on the
         * video.
         */
        private const val REQUEST_DEBUG_FLAG = 911
        /**
         * Both the email and Google clicks log this one event and tell themselves apart with the
         * "type" value.
         */
        private const val EVENT_LOGIN_CLICK = "loginClick_v2"
    }

    /**
     * If the root view is a StateLayout, binding uses its content view, and falls back to the root
     * when contentView() returns null.
     */
    private val binding: FragmentWelcomeLoginBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            val nestedView = view.contentView() ?: fragment.requireView()
            FragmentWelcomeLoginBinding.bind(nestedView)
        } else {
            FragmentWelcomeLoginBinding.bind(fragment.requireView())
        }
    }

    /**
     * Stays null until onViewCreated sets it, so inset changes that arrive earlier are ignored.
     */
    private var insetView: View? = null

    override fun onNavBarChanged(navBarInset: Int) {
        super.onNavBarChanged(navBarInset)
        insetView?.apply {
            // Left, top and right padding are kept; only the bottom padding is replaced with
            // addDefaultPadding(navBarInset).
            setPadding(paddingLeft, paddingTop, paddingRight, addDefaultPadding(navBarInset))
        }
    }

    /**
     * All nine animators start together. The Google button and the more layout slide down from
     * -58dp, while the video and inset views slide up from +58dp. loginDirect only fades in. Start
     * delays range from 400 to 500 ms, so the set ends at 500 + 800 = 1300 ms.
     */
    private fun startEntranceAnimations() {
        val animatorSet = AnimatorSet()
        // Converts 58 dp to pixels, and the result serves as the offset in both directions.
        val verticalOffset = DimenUtils.dpF(58, requireContext())
        animatorSet.playTogether(ObjectAnimator.ofFloat(
            binding.loginWithGoogle, View.TRANSLATION_Y, -verticalOffset, 0f
        ).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 800
            startDelay = 450
        }, ObjectAnimator.ofFloat(binding.loginWithGoogle, View.ALPHA, 0f, 1f).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 800
            startDelay = 500
        }, ObjectAnimator.ofFloat(binding.loginDirect, View.ALPHA, 0f, 1f).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 800
            startDelay = 500
        }, ObjectAnimator.ofFloat(binding.loginMoreLayout, View.TRANSLATION_Y, -verticalOffset, 0f)
            .apply {
                interpolator = Interpolators.defaultInterpolator()
                duration = 800
                startDelay = 450
            }, ObjectAnimator.ofFloat(binding.loginMoreLayout, View.ALPHA, 0f, 1f).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 800
            startDelay = 500
        }, ObjectAnimator.ofFloat(binding.videoView, View.TRANSLATION_Y, verticalOffset, 0f)
            .apply {
                interpolator = Interpolators.defaultInterpolator()
                duration = 800
                startDelay = 450
            }, ObjectAnimator.ofFloat(binding.videoView, View.ALPHA, 0f, 1f).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 600
            startDelay = 500
        }, ObjectAnimator.ofFloat(binding.insetView, View.TRANSLATION_Y, verticalOffset, 0f)
            .apply {
                interpolator = Interpolators.defaultInterpolator()
                duration = 800
                startDelay = 500
            }, ObjectAnimator.ofFloat(binding.insetView, View.ALPHA, 0f, 1f).apply {
            interpolator = Interpolators.defaultInterpolator()
            duration = 800
            startDelay = 400
        })
        animatorSet.start()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.videoView.initVideoView(26)

        binding.loginWithEmail.setOnClickListener(this)
        binding.loginWithGoogle.setOnClickListener(this)
        // Setting a listener makes the loading overlay clickable, so it takes taps; onClick has no
        // branch for it, so those taps do nothing.
        binding.layoutLoading.setOnClickListener(this)
        binding.loginMore.setOnClickListener(this)
        insetView = binding.insetView
        // Without LinkMovementMethod, the URLSpans set below would not respond to taps.
        binding.privacyText.movementMethod = LinkMovementMethod.getInstance()
        val context = requireContext()
        binding.videoView.setOnLongClickListener {
            // Opens the tweaks screen on builds outside the Google Play channel.
            if (!ChannelProvider.channel().isNullOrEmpty() &&
                !ChannelProvider.channel().equals("googlePlay", true)
            ) {
                Router.toTweaks(requireActivity(), REQUEST_DEBUG_FLAG)
            }
            // The long press is consumed whether or not the tweaks screen opens.
            true
        }
        val privacyBuilder = PBDTextView.SpanBuilder {}
        privacyBuilder.append(context.getString(WordingR.string.login_privacy_and_terms_confirm))
        val policy = context.getString(WordingR.string.login_privacy_confirm_policy_span)
        val terms = context.getString(WordingR.string.login_privacy_confirm_terms_span)
        // A missing policy phrase is clamped to index 0, but a missing terms phrase stays at -1.
        // In that case the terms setSpan throws, runCatching logs the error, and the policy spans
        // that were already set remain.
        val policyStart = privacyBuilder.indexOf(policy).coerceAtLeast(0)
        val termsStart = privacyBuilder.indexOf(terms)
        // Wrapping the spans means that a failure only loses the links; the text itself is still
        // set below.
        runCatching {
            privacyBuilder.setSpan(
                URLSpan("https://www.appsite.example/privacy.php"),
                policyStart,
                policyStart + policy.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            privacyBuilder.setSpan(
                ForegroundColorSpan(getColorCompat(BaseR.color.sematic_link)),
                policyStart,
                policyStart + policy.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            privacyBuilder.setSpan(
                URLSpan("https://www.appsite.example/terms.php"),
                termsStart,
                termsStart + terms.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            privacyBuilder.setSpan(
                ForegroundColorSpan(getColorCompat(BaseR.color.sematic_link)),
                termsStart,
                termsStart + terms.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }.onFailure {
            it.logError()
        }
        // Copies the builder's text and spans into an immutable SpannedString.
        binding.privacyText.text = SpannedString(privacyBuilder)
        // The view model receives the activity before any login button can be clicked.
        defaultViewModel.bindActivity(requireActivity())
        if (UserContext.hasCachedUser()) {
            binding.loginDirect.setOnClickListener {
                // The id comes from cachedUserId first, then from the "user_id" preference, and
                // finally falls back to "".
                val userId = UserContext.cachedUserId().orElse {
                    LocalPrefs.instance().getString("user_id") ?: ""
                }
                // With no usable id, the screen reverts to the Google and more options, and the
                // click ends there.
                if (userId.isNullOrEmpty()) {
                    binding.loginDirect.setGone()
                    binding.loginWithGoogle.setVisible()
                    binding.loginMoreLayout.setVisible()
                    return@setOnClickListener
                }
                // When an id is found, the click only shows it in a toast.
                ToastUtils.show(userId)
            }
            binding.loginDirect.setVisible()
            binding.loginWithGoogle.setGone()
            // Invisible rather than gone, so the more layout keeps its space while the direct
            // button is shown.
            binding.loginMoreLayout.setInVisible()
        }
        startEntranceAnimations()
        // The permission dialog appears only when notifications are disabled and the host is a
        // BaseActivity that can supply its launcher.
        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            activity?.let {
                (it as? BaseActivity)?.let { baseActivity ->
                    PermissionDialogs.show(baseActivity, launcher = baseActivity.permissionLauncher)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is logged before the null check, so empty results still appear in the log.
        AppLog.d("PDB_LOGIN", "${resultCode}" + "  ${data?.toString()}")
        // A null Intent is dropped, even for REQUEST_LOGIN, so handleSignInResult never receives
        // null.
        data ?: return
        when (requestCode) {
            REQUEST_LOGIN -> {
                defaultViewModel.handleSignInResult(data)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginWithEmail -> {
                // The action is added only if it is missing, so repeated clicks reuse the action
                // that already exists.
                if (findNavController().graph.getAction(R.id.loginActionWithEmail) == null) {
                    findNavController().graph.putAction(
                        R.id.loginActionWithEmail,
                        NavAction(destinationId = R.id.login_email_fragment)
                    )
                }
                findNavController().navigate(R.id.loginActionWithEmail)
                Analytics.track(EVENT_LOGIN_CLICK) {
                    putString("type", "email")
                }
            }

            R.id.loginWithGoogle -> {
                // Using REQUEST_LOGIN here is what lets onActivityResult send the result back to
                // the view model.
                startActivityForResult(defaultViewModel.signInIntent(requireContext()), REQUEST_LOGIN)
                Analytics.track(EVENT_LOGIN_CLICK) {
                    putString("type", "Google")
                }
            }

            R.id.loginMore -> {
                // The more button hides itself and shows the email option in its place.
                binding.loginMore.setGone()
                binding.loginWithEmail.setVisible()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The overlay covers the screen while another activity, such as Google sign-in, is in
        // front.
        binding.layoutLoading.setVisible()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the foreground removes the overlay that onPause showed.
        binding.layoutLoading.setGone()
    }
}
