/*
 * An AppCompatEditText that passes the content URIs a keyboard or paste inserts to a callback.
 */
package pdb.app.base.wigets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/** The app's text input; an image the keyboard inserts (a sticker, a pasted picture) goes to [setOnInputImageReceived]. */
open class PBDEditTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attributeSet, style) {

    fun setOnInputImageReceived(onImage: (Uri) -> Unit) {
        // Only image MIME types reach this listener. Items with a URI go to onImage one by one;
        // the rest is returned so the default handling inserts it as usual.
        ViewCompat.setOnReceiveContentListener(this, arrayOf("image/*")) { _, payload ->
            val split = payload.partition { it.uri != null }
            split.first?.clip?.let { clip ->
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let(onImage)
            }
            split.second
        }
    }
}
