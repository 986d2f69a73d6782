/*
 * Reads the input and output URIs and the ratio from the extras, then, in the lifecycle scope,
 * crops on the IO dispatcher and, when asked, uploads the bitmap that the crop returns. Both steps
 * run in order in one coroutine, so the upload only ever gets a saved bitmap. Failures in either
 * step are logged, not thrown. A failed crop cancels the result, while a failed upload leaves it
 * OK. The companion's launch writes the extras under the same keys that onCreate reads.
 */
package pdb.app.user.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.ui.BaseActivity
import pdb.app.fundation.CropImageFragment
import unnamed.AppLog
import unnamed.DispatcherProvider

/**
 * Crops a picked image to [aspectRatio] (width / height) around its centre, writes it as JPEG to
 * the output file, uploads it as the avatar (the upload form's key names it on the storage) and
 * sets it on the signed-in user. With closeOnSaved the screen closes once that is done.
 */
class CropUploadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without both URIs the screen closes at once, with no result set.
        val input = intent.getParcelableExtra<Uri>(EXTRA_INPUT) ?: return finish()
        val output = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT) ?: return finish()
        val ratio = intent.getFloatExtra(EXTRA_RATIO, 1f)
        lifecycleScope.launch {
            val saved = runCatching {
                // An output URI without a path throws here, inside runCatching, so it counts as a
                // failed crop and saved is null.
                withContext(DispatcherProvider.io()) { crop(input, File(output.path!!), ratio) }
            }.onFailure { AppLog.error(TAG, it) }.getOrNull()
            // uploadKey defaults to true, so the upload runs unless the launcher passed false.
            if (saved != null && intent.getBooleanExtra(EXTRA_UPLOAD_KEY, true)) {
                runCatching { upload(saved) }.onFailure { AppLog.error(TAG, it) }
            }
            setResult(if (saved != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().setData(output))
            // A failed crop always closes the screen, even when closeOnSaved is false. A
            // successful one stays open only when closeOnSaved is false.
            if (intent.getBooleanExtra(EXTRA_CLOSE, true) || saved == null) finish()
        }
    }

    private fun crop(input: Uri, out: File, ratio: Float): Bitmap {
        // A null from decodeStream makes error() throw, and onCreate's runCatching turns that into
        // a cancelled result.
        val src = contentResolver.openInputStream(input).use { BitmapFactory.decodeStream(it) }
            ?: error("not an image: $input")
        return CropImageFragment.cropTo(src, ratio, out)
    }

    private suspend fun upload(bitmap: Bitmap) {
        CropUploadFragment.upload(1, File(intent.getParcelableExtra<Uri>(EXTRA_OUTPUT)!!.path!!), bitmap)
    }

    companion object {
        private const val TAG = "CropUpload"
        private const val EXTRA_INPUT = "inputUri"
        private const val EXTRA_OUTPUT = "output"
        private const val EXTRA_RATIO = "aspectRatio"
        private const val EXTRA_CIRCLE = "circleCrop"
        private const val EXTRA_SELECTION = "initialSelection"
        private const val EXTRA_UPLOAD_KEY = "uploadKey"
        private const val EXTRA_CLOSE = "closeOnSaved"

        fun launch(
            activity: Activity,
            inputUri: Uri,
            output: Uri,
            aspectRatio: Float = 1f,
            circleCrop: Boolean = false,
            initialSelection: Int = 0,
            uploadKey: Boolean = true,
            closeOnSaved: Boolean = true,
        ) {
            activity.startActivity(
                Intent(activity, CropUploadActivity::class.java)
                    .putExtra(EXTRA_INPUT, inputUri)
                    .putExtra(EXTRA_OUTPUT, output)
                    .putExtra(EXTRA_RATIO, aspectRatio)
                    .putExtra(EXTRA_CIRCLE, circleCrop)
                    .putExtra(EXTRA_SELECTION, initialSelection)
                    .putExtra(EXTRA_UPLOAD_KEY, uploadKey)
                    .putExtra(EXTRA_CLOSE, closeOnSaved)
            )
        }
    }
}
