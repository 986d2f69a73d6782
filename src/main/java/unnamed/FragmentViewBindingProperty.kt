package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that binds a fragment's view with [viewBinder] on first read and keeps the
 * binding until the fragment's view is destroyed; the next read after that binds the new view.
 *
 * Reading it while the fragment has no view throws, as [Fragment.requireView] does.
 */
class FragmentViewBindingProperty<F : Fragment, T : ViewBinding>(
    private val viewBinder: (F) -> T
) : ReadOnlyProperty<F, T> {

    private var binding: T? = null

    override fun getValue(thisRef: F, property: KProperty<*>): T {
        binding?.let { return it }
        val viewOwner = thisRef.viewLifecycleOwner
        val newBinding = viewBinder(thisRef)
        binding = newBinding
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                // Only the binding of this view is dropped; a newer view keeps its own binding.
                if (binding === newBinding) binding = null
            }
        })
        return newBinding
    }
}

/**
 * A [FragmentViewBindingProperty] that binds the fragment's root view with [bind], e.g.
 * `by viewBinding(FragmentHomeBinding::bind)`.
 */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): FragmentViewBindingProperty<Fragment, T> =
    FragmentViewBindingProperty { fragment: Fragment -> bind(fragment.requireView()) }
