/*
 * Shows a board detail screen in a fragment. The window is set up for activity transitions with a
 * Material container-transform shared-element callback before the base activity is created. The
 * fragment is then placed into the base class's container. When the activity resumes, a banner ad
 * is shown in the ad container if there is one. When the nav bar changes, that container gets a
 * fixed top padding of 8dp.
 */
package pdb.app.profilebase.board

import android.os.Bundle
import android.view.Window
import androidx.core.view.updatePadding
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import pdb.app.base.ui.BaseActivity
import unnamed.AdManager
import unnamed.DimenUtils
import unnamed.navigateTo as showFragment
import unnamed.withArgs

class BoardDetailActivity : BaseActivity(
    showTopBar = true, brandColorEnabled = true, showBottomBar = true
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this call and the
        // transition setup come before super.onCreate.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        // With the overlay off, shared elements are drawn inside their own view hierarchy during
        // the transition.
        window.sharedElementsUseOverlay = false
        super.onCreate(savedInstanceState)
        // The fragment receives all extras the activity was started with
        val fragment = BoardDetailFragment().withArgs {
            intent.extras?.let {
                putAll(it)
            }
        }

        showFragment(fragment, fragmentContainerId, tag = null)
    }

    override fun onResume() {
        super.onResume()
        adContainer?.let {
            AdManager.instance().showBanner(this, it)
        }
    }

    override fun onNavBarChanged(padding: Int) {
        super.onNavBarChanged(padding)
        adContainer?.let {
            it.updatePadding(top = DimenUtils.dp(8))
        }
    }
}
