package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Focuses this field after [delayMs] (while [scope] lives) and shows the keyboard for it. */
fun EditText.focus(scope: CoroutineScope, delayMs: Long = 0L) {
    scope.launch {
        delay(delayMs)
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this@focus, 0)
    }
}

/** Leaves this page: pops it off its manager's back stack, or closes its activity when it is the first. */
fun Fragment.popBackStack() {
    val fm = parentFragmentManager
    if (fm.backStackEntryCount > 0) fm.popBackStack() else activity?.finish()
}
