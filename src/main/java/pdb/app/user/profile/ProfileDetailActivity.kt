/*
 * Hosts a profile detail fragment in an activity that takes part in shared-element transitions;
 * onCreate sets up the transition window ahead of the base setup, mounts the fragment with the
 * launching intent's extras, then ties analytics tracking to the activity lifecycle.
 */
package pdb.app.user.profile

import android.os.Bundle
import android.view.Window
import androidx.lifecycle.Lifecycle
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import pdb.app.base.ui.BaseActivity
import unnamed.Analytics
import unnamed.LifecycleCondition
import unnamed.navigateTo as addFragment
import unnamed.configure
import unnamed.withArgs

class ProfileDetailActivity : BaseActivity(
    canDragFromTop = true,
    isFragmentTransitionEnabled = true
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        window.sharedElementsUseOverlay = false

        super.onCreate(savedInstanceState)
        configure()

        // Forward the activity's intent extras as the fragment's arguments
        addFragment(
            ProfileDetailFragment().withArgs {
                // With no extras on the intent, nothing is copied into the arguments.
                intent.extras?.let {
                    putAll(it)
                }
            },
            fragmentContainerId,
            tag = null
        )

        // The condition holds only while the activity is resumed or later.
        Analytics.tracker()?.setCondition(
            LifecycleCondition(lifecycle) { lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
        )
        Analytics.tracker()?.attach(lifecycle)
    }

}
