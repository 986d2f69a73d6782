package pdb.app.base.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment covering the whole window, status bar included, with a transparent window and
 * no dim: the subclass draws its own backdrop and content (an action menu over a message, an
 * overlay).
 */
abstract class FullScreenDialogFragment : DialogFragment() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return Dialog(requireContext(), theme).apply {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      window?.let { window ->
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0f)
        WindowCompat.setDecorFitsSystemWindows(window, false)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }
}
