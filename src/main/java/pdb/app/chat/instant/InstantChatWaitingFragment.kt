/*
 * Turns the view model's uiState into the look and behavior of one connect/disconnect button on
 * the waiting screen. On view creation it requests a connection attempt and collects uiState. Each
 * state sets the loading indicator, the enabled flag and the label; RESET finishes the activity,
 * and an exit event either rejoins or asks for confirmation. Taps are routed by the current
 * status, and the confirmation sheet calls disconnect only when its right button is tapped.
 */
package pdb.app.chat.instant

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.google.android.material.shape.MaterialShapeDrawable
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.R
import pdb.app.chat.databinding.FragmentInstantChatWaitingBinding
import pdb.app.common.BaseUserFragment
import unnamed.AdLoadState
import unnamed.LoadingDrawable
import unnamed.SystemBars as SystemBarUtils
import unnamed.consumeIfChanged
import unnamed.dp
import unnamed.dpF as dpf
import unnamed.fragmentViewBindingOfRoot
import unnamed.getColorCompat as getColor

class InstantChatWaitingFragment : BaseUserFragment<InstantChatWaitingViewModel>(
    pdb.app.chat.R.layout.fragment_instant_chat_waiting,
    InstantChatWaitingViewModel::class.java, true
), View.OnClickListener {
    /**
     * The binding is valid only while the fragment has a view, which is why onNavBarChanged checks
     * view first.
     */
    private val binding: FragmentInstantChatWaitingBinding by fragmentViewBindingOfRoot(FragmentInstantChatWaitingBinding::bind)

    override fun onNavBarChanged(navBarHeight: Int) {
        super.onNavBarChanged(navBarHeight)
        if (view != null) {
            binding.tvDisconnect.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The button sits 45dp above the navigation bar. For example, a 48px bar at
                // density 2 gives a bottom margin of 48 + 90 = 138px.
                this.bottomMargin = navBarHeight + 45.dp
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            activity?.let { SystemBarUtils.setLightNavBar(it, true) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nav_back -> {
                activity?.finish()
            }
            pdb.app.chat.R.id.tvDisconnect -> {
                // The same button acts by status: ignored while loading, retry after an error,
                // ask to disconnect after success, connect in every other state.
                when (defaultViewModel.uiState.value.status) {
                    // During LOADING the button is also disabled by the collector, so this branch
                    // is a second guard.
                    AdLoadState.LOADING -> {
                        // ignore
                    }
                    AdLoadState.ERROR -> {
                        defaultViewModel.retry()
                    }
                    AdLoadState.SUCCESS -> {
                        disconnectFragment()
                    }
                    else -> {
                        defaultViewModel.connect()
                    }
                }
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setClickListener(this)
        binding.tvDisconnect.setOnClickListener(this)
        // This runs on every view creation, so a recreated view starts a new attempt.
        defaultViewModel.retry()

        // The 24dp loading indicator is set as the foreground, drawn over the outlined background
        // built below.
        val loadingDrawable = LoadingDrawable(24.dp, getColor(R.color.solid_white_100_a95))
        binding.tvDisconnect.background = MaterialShapeDrawable().also {
            it.setCornerSize(20.dpf)
            it.setStroke(1.dpf, getColor(R.color.solid_whitetrans_01))
        }
        binding.tvDisconnect.foreground = loadingDrawable

        launch {
            defaultViewModel.uiState.collectLatest { state ->
                loadingDrawable.setLoading(state.status == AdLoadState.LOADING)
                // Disabling the button during LOADING blocks repeat taps while connecting.
                binding.tvDisconnect.isEnabled = state.status != AdLoadState.LOADING
                when (state.status) {
                    AdLoadState.LOADING -> {
                        binding.tvDisconnect.setText(pdb.app.wording.R.string.Connecting)
                    }
                    AdLoadState.SUCCESS -> {
                        binding.tvDisconnect.setText(pdb.app.wording.R.string.common_disconnect)
                    }

                    AdLoadState.ERROR -> {
                        binding.tvDisconnect.setText(pdb.app.wording.R.string.common_tap_to_retry)
                    }

                    // RESET closes the whole screen, not just this fragment.
                    AdLoadState.RESET -> {
                        activity?.finish()
                    }

                    else -> {

                    }
                }
                // An exit value of true rejoins the queue. Any other value passed here opens the
                // disconnect confirmation.
                consumeIfChanged(state.exitEvent) { exit ->
                    if (exit == true) {
                        retryLoad()
                    } else {
                        disconnectFragment()
                    }
                }
            }
        }


    }

    /** The queue entry was closed by the server: join again. */
    private fun retryLoad() {
        defaultViewModel.retry()
    }

    /** Asks whether to leave the queue; leaving closes the room. */
    private fun disconnectFragment() {
        // The sheet uses the child fragment manager, so it belongs to this fragment. isError
        // outlines the disconnect button in the error color, and Cancel only dismisses.
        InstantActionSheet.show(
            childFragmentManager,
            getString(pdb.app.wording.R.string.instant_chat_exit_confirm_title),
            getString(pdb.app.wording.R.string.common_cancel),
            getString(pdb.app.wording.R.string.common_disconnect),
            isError = true,
        ) { action ->
            if (action.id == pdb.app.chat.R.id.tvRightAction) defaultViewModel.disconnect()
        }
    }
}
