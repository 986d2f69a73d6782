package pdb.app.base.inset

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** [InsetsObserver] for a screen that reads the system bars' and keyboard's insets ([onInsets]) of each pass. */
fun observeInsets(
    view: View,
    onInsets: (Insets) -> Unit,
    onKeyboard: (BottomInsets) -> Unit,
    imeCallback: ImeDeferringInsetsAnimationCallback?,
): InsetsObserver = InsetsObserver(
    view,
    { _: Int ->
        ViewCompat.getRootWindowInsets(view)?.let {
            onInsets(it.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()))
        }
    },
    onKeyboard,
    imeCallback,
)

/** [ImeDeferringInsetsAnimationCallback] told when the keyboard starts to move, while it moves and when it stops. */
fun imeAnimationCallback(
    onStart: () -> Unit,
    onProgress: () -> Unit,
    onEnd: () -> Unit,
): ImeDeferringInsetsAnimationCallback = ImeDeferringInsetsAnimationCallback({ _, _ -> onProgress() }, onEnd, onStart)
