package pdb.app.user.setting

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import pdb.app.common.UserContext
import pdb.app.fundation.CropImageFragment
import pdb.app.network.aws.UploadSignedReqBody
import pdb.app.network.bean.Image
import unnamed.AppLog
import unnamed.DispatcherProvider
import unnamed.ImageBody
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.isFailed

/**
 * Crops like [CropImageFragment], then uploads the image as the signed-in user's avatar (type 1)
 * or background image (type 2) through the upload form, sets it on the user and posts the
 * result to [results] (and the callback).
 */
class CropUploadFragment : CropImageFragment() {

    override suspend fun onCropped(bitmap: Bitmap): CropResult {
        val file = File(outputUri.path!!)
        val image = runCatching { upload(type, file, bitmap) }.onFailure { AppLog.error(TAG, it) }.getOrNull()
        val result = CropResult(type, outputUri, bitmap.width, bitmap.height, image == null)
        mutableResults.tryEmit(result)
        return result
    }

    companion object {
        private const val TAG = "CropUpload"

        private val mutableResults = MutableSharedFlow<CropResult>(extraBufferCapacity = 4)

        /** Each crop and upload done (failed ones too). */
        val results: SharedFlow<CropResult> = mutableResults

        fun newInstance(
            input: Uri,
            output: Uri,
            aspectRatio: Float,
            circle: Boolean = false,
            type: Int = 1,
            closeOnSaved: Boolean = true,
        ): CropUploadFragment = CropUploadFragment().also {
            it.arguments = args(input, output, aspectRatio, type, circle).apply { putBoolean(KEY_CLOSE, closeOnSaved) }
        }

        /** Uploads [file] as the avatar (type 1) or background (type 2) and sets it on the user. */
        suspend fun upload(type: Int, file: File, bitmap: Bitmap): Image? {
            val uid = UserContext.currentUserId()
            val api = TokenStore.retrofit().create(UserApi::class.java)
            val req = UploadSignedReqBody("image/jpeg")
            val form = if (type == 2) api.requestBgImageUpload(uid, req) else api.requestAvatarUpload(uid, req)
            if (form.error.isFailed()) return null
            val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                form.data.uploadEndpoint.formData.forEach { (k, v) -> addFormDataPart(k, v) }
                addFormDataPart("file", file.name, file.asRequestBody("image/jpeg".toMediaType()))
            }.build()
            val uploaded = withContext(DispatcherProvider.io()) {
                TokenStore.okHttpClient.newCall(Request.Builder().url(form.data.uploadEndpoint.url).post(body).build()).execute().use { it.isSuccessful }
            }
            if (!uploaded) return null
            val key = form.data.uploadEndpoint.formData["key"].orEmpty()
            val image = Image(form.data.s3Endpoint.orEmpty() + key, bitmap.width, bitmap.height)
            if (type == 2) {
                val result = api.updateBgImage(uid, ImageBody(image))
                if (result.error.isFailed()) return null
                val bg = result.data.backgroundImage ?: image
                UserContext.current().updateUserInfo { it.copy(backgroundImage = bg) }
                return bg
            }
            val result = api.updateAvatar(uid, ImageBody(image))
            if (result.error.isFailed()) return null
            val avatar = result.data.image ?: image
            UserContext.current().updateUserInfo { it.copy(image = avatar) }
            return avatar
        }
    }
}
