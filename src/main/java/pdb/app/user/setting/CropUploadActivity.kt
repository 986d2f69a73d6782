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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import pdb.app.base.ui.BaseActivity
import pdb.app.common.UserContext
import pdb.app.network.aws.UploadSignedReqBody
import pdb.app.network.bean.Image
import unnamed.AppLog
import unnamed.DispatcherProvider
import unnamed.ImageBody
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.isFailed

/**
 * Crops a picked image to [aspectRatio] (width / height) around its centre, writes it as JPEG to
 * the output file, uploads it as the avatar (the upload form's key names it on the storage) and
 * sets it on the signed-in user. With closeOnSaved the screen closes once that is done.
 */
class CropUploadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(EXTRA_INPUT) ?: return finish()
        val output = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT) ?: return finish()
        val ratio = intent.getFloatExtra(EXTRA_RATIO, 1f)
        lifecycleScope.launch {
            val saved = runCatching {
                withContext(DispatcherProvider.io()) { crop(input, File(output.path!!), ratio) }
            }.onFailure { AppLog.error(TAG, it) }.getOrNull()
            if (saved != null && intent.getBooleanExtra(EXTRA_UPLOAD_KEY, true)) {
                runCatching { upload(saved) }.onFailure { AppLog.error(TAG, it) }
            }
            setResult(if (saved != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().setData(output))
            if (intent.getBooleanExtra(EXTRA_CLOSE, true) || saved == null) finish()
        }
    }

    private fun crop(input: Uri, out: File, ratio: Float): Bitmap {
        val src = contentResolver.openInputStream(input).use { BitmapFactory.decodeStream(it) }
            ?: error("not an image: $input")
        var w = src.width
        var h = (w / ratio).toInt()
        if (h > src.height) {
            h = src.height
            w = (h * ratio).toInt()
        }
        val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
        out.parentFile?.mkdirs()
        out.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return cropped
    }

    private suspend fun upload(bitmap: Bitmap) {
        val uid = UserContext.currentUserId()
        val api = TokenStore.retrofit().create(UserApi::class.java)
        val form = api.requestAvatarUpload(uid, UploadSignedReqBody("image/jpeg"))
        if (form.error.isFailed()) return
        val file = File(intent.getParcelableExtra<Uri>(EXTRA_OUTPUT)!!.path!!)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            form.data.uploadEndpoint.formData.forEach { (k, v) -> addFormDataPart(k, v) }
            addFormDataPart("file", file.name, file.asRequestBody("image/jpeg".toMediaType()))
        }.build()
        withContext(DispatcherProvider.io()) {
            TokenStore.okHttpClient.newCall(Request.Builder().url(form.data.uploadEndpoint.url).post(body).build()).execute().close()
        }
        val key = form.data.uploadEndpoint.formData["key"].orEmpty()
        val image = Image(form.data.s3Endpoint.orEmpty() + key, bitmap.width, bitmap.height)
        val result = api.updateAvatar(uid, ImageBody(image))
        if (!result.error.isFailed()) {
            UserContext.current().updateUserInfo { it.copy(image = result.data.image ?: image) }
        }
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
