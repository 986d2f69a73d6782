package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows [fragment] in [containerId] of this activity, on top of what the container already holds.
 * When the activity already shows a fragment the transaction goes on the back stack by default,
 * so Back (or [navigateBack]) returns to the previous screen; the first fragment of an activity
 * is added without a back stack entry.
 */
fun FragmentActivity.navigateTo(
    fragment: Fragment,
    containerId: Int = android.R.id.content,
    tag: String? = fragment.javaClass.simpleName,
    addToBackStack: Boolean = supportFragmentManager.fragments.isNotEmpty(),
) {
    val manager = supportFragmentManager
    if (manager.isDestroyed) return
    val transaction = manager.beginTransaction()
        .setReorderingAllowed(true)
        .add(containerId, fragment, tag)
    if (addToBackStack) transaction.addToBackStack(tag)
    // After onSaveInstanceState a plain commit throws; the screen is then being left anyway.
    if (manager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
}

/**
 * Shows [fragment] over the whole screen of this fragment's activity, on the back stack unless
 * [addToBackStack] is false.
 */
fun Fragment.navigateTo(
    fragment: Fragment,
    tag: String? = fragment.javaClass.simpleName,
    addToBackStack: Boolean = true,
) {
    val host = activity ?: return
    host.navigateTo(fragment, android.R.id.content, tag, addToBackStack)
}

/**
 * Leaves this fragment: pops the back stack of the manager holding it, or finishes the activity
 * when this fragment is its root screen.
 */
fun Fragment.navigateBack() {
    if (!isAdded) return
    val manager = parentFragmentManager
    if (manager.backStackEntryCount > 0) {
        if (manager.isStateSaved) return
        manager.popBackStack()
    } else {
        activity?.finish()
    }
}

/** Shows [fragment] over this activity's screen, on the back stack ([navigateTo]). */
fun FragmentActivity.startFragment(fragment: Fragment) = navigateTo(fragment, addToBackStack = true)
