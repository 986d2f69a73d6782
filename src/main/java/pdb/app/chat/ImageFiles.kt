package pdb.app.chat

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

/** Copies the picked image into the upload cache file [localUri], from which the chat client sends it. */
fun uploadLocalImage(context: Context, uri: Uri, localUri: Uri): Boolean = runCatching {
    val target = java.io.File(requireNotNull(localUri.path))
    if (uri != localUri) {
        context.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
    }
    target.length() > 0
}.getOrDefault(false)

/** Width and height of the image file, null when it cannot be decoded. */
fun Uri.readImageSize(): IntArray? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    return if (options.outWidth > 0 && options.outHeight > 0) intArrayOf(options.outWidth, options.outHeight) else null
}
