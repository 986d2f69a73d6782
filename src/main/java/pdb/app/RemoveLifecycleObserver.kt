/*
 * A callable that detaches the held observer from the process-wide lifecycle when invoked.
 */
package pdb.app

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

class RemoveLifecycleObserver(
    private val observer: LifecycleEventObserver
) : () -> Unit {
    override fun invoke() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this.observer)
    }
}
