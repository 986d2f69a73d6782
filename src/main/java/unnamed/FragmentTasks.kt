package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] on the main thread in this fragment's scope, cancelled when the fragment is destroyed. */
fun Fragment.launchTask(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)
