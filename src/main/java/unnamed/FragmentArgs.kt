package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Fills the fragment's arguments with [block] (into the existing arguments, or a new bundle) and
 * returns the fragment.
 */
fun <T : Fragment> T.withArgs(block: Bundle.() -> Unit): T {
    arguments = (arguments ?: Bundle()).apply(block)
    return this
}
