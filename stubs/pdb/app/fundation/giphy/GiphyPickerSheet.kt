// Stand-in for the GIF picker (GIPHY's search service and SDK are not served): a dialog that takes
// the link of a GIF typed or pasted by the user and hands it on as the picked GIF.
package pdb.app.fundation.giphy

import android.app.AlertDialog
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import pdb.app.common.giphy.GiphyContent
import unnamed.ActivityProvider

object GiphyPickerSheet {
    fun show(fm: FragmentManager, onPicked: (GiphyContent) -> Unit) {
        val context = ActivityProvider.currentActivity() ?: return
        val input = EditText(context).apply { hint = "https://…/image.gif" }
        AlertDialog.Builder(context)
            .setTitle(pdb.app.wording.R.string.chat_gif_picker_title)
            .setView(input)
            .setPositiveButton(pdb.app.wording.R.string.common_send) { _, _ ->
                val url = input.text.toString().trim()
                if (url.startsWith("http")) onPicked(GiphyContent(url))
            }
            .setNegativeButton(pdb.app.wording.R.string.common_cancel, null)
            .show()
    }
}
