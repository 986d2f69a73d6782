/*
 * Bottom sheet that presents one update offer: show() packs the update into the arguments,
 * onViewCreated reads it back, and bindUpdate fills the views, while the checker may call
 * bindUpdate again on a sheet already open. Forced offers make the sheet non-cancelable and
 * non-draggable and hide the not-now button.
 */
package pdb.app.common.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.common.databinding.SheetAppUpdateAvaliableBinding
import unnamed.LocalPrefs
import unnamed.AppLog as LogHelper
import unnamed.applyMin
import unnamed.openUrl
import unnamed.screenHeight

internal class AppUpdateSheet(fullscreen: Boolean = false, cancelable: Boolean = true) :
    BaseBottomSheetDialogFragment(fullscreen, cancelable = cancelable) {

    private var binding: SheetAppUpdateAvaliableBinding? = null

    fun bindUpdate(appUpdate: AndroidAppUpdate) {
        // Does nothing before onCreateView has inflated the binding, so a rebind on a sheet whose
        // view is not built yet changes nothing.
        val vb = binding ?: return
        runCatching {
            sheetBehavior?.isDraggable = !appUpdate.isForce
            vb.ivLogo.applyMin(min = 12)
            vb.tvTitle.text = appUpdate.title
            vb.tvChangeLog.text = appUpdate.changeLog
            vb.tvEnter.setOnClickListener { onUpdateClick(appUpdate) }
            vb.tvNotNow.setOnClickListener { onNotNowClick() }
            vb.tvNotNow.isVisible = !appUpdate.isForce

            // The checkers read this show time to throttle non-forced offers.
            LocalPrefs.instance().putLong("appUpdateShowedTime", System.currentTimeMillis())
            LogHelper.logError(throwable = RuntimeException("AndroidAppUpdate:${appUpdate.versionCode} -> $appUpdate"))
        }.onFailure { LogHelper.logError(throwable = it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SheetAppUpdateAvaliableBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments come from show(); a sheet created without them throws here.
        val update = requireArguments().getParcelable<AndroidAppUpdate>("UpdateInfo")!!
        bindUpdate(update)
    }

    override fun getPeekHeight(): Int = screenHeight

    private fun onUpdateClick(appUpdate: AndroidAppUpdate) {
        appUpdate.targetUrl?.let { openUrl(requireContext(), it) }
        // Forced sheets stay open after the link is opened, so the user cannot get past them from
        // this button.
        if (!appUpdate.isForce) dismissAllowingStateLoss()
    }

    private fun onNotNowClick() {
        dismissAllowingStateLoss()
    }

    companion object {
        fun show(fm: FragmentManager, appUpdate: AndroidAppUpdate) {
            val f = AppUpdateSheet(cancelable = !appUpdate.isForce)
            f.arguments = Bundle().apply { putParcelable("UpdateInfo", appUpdate) }
            f.show(fm, AppUpdateSheet::class.java.simpleName)
        }
    }
}
