package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/** Runs [onViewCreated] with each view lifecycle of [fragment] once the view is created. */
class FragmentDelegate(fragment: Fragment, onViewCreated: (LifecycleOwner) -> Unit) {
    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner -> owner?.let(onViewCreated) }
    }
}
