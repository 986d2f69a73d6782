/*
 * Writes a bitmap into the Pictures/dir album: on Android 10 (Q) and later through a new
 * MediaStore image entry, on older versions as a plain file in the public Pictures directory.
 */
package pdb.app.base.web

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/** Saves a bitmap into the device's pictures, in the [dir] album, as JPEG or PNG by its name. */
object ImageSaver {
    fun saveToAlbum(bitmap: Bitmap, context: Context, name: String, dir: String) {
        // The extension alone picks the format: "photo.PNG" gives PNG, while "photo.webp" or a
        // name without an extension falls back to JPEG.
        val png = name.endsWith(".png", ignoreCase = true)
        val format = if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, if (png) "image/png" else "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$dir")
            }
            // insert returns null when the entry can't be made; checkNotNull then throws
            // IllegalStateException.
            val uri = checkNotNull(context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
            // Quality 95 only affects JPEG; PNG output is lossless and ignores it.
            context.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(format, 95, it) }
        } else {
            // mkdirs makes the album folder and any missing parents, and leaves an existing folder
            // as it is.
            val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir).apply { mkdirs() }
            FileOutputStream(File(folder, name)).use { bitmap.compress(format, 95, it) }
        }
    }
}
