/*
 * Uploads a local image on the IO dispatcher in three steps. It first requests upload details for
 * the file's type, extension, size and dimensions. It then sends the file through S3Uploader to
 * the returned s3Endpoint. Finally it posts the endpoint's form data as multipart metadata and
 * returns the metadata string from the decoded reply.
 */
package unnamed

import android.net.Uri
import androidx.core.net.toFile
import com.bumptech.glide.load.ImageHeaderParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.Request
import pdb.app.network.Result
import pdb.app.network.aws.BizReqBody
import pdb.app.repo.post.ImageSign
import retrofit2.create

class ImageUploader2 {
    private val api by lazy { TokenStore.retrofit.create<UploadApi>() }

    suspend fun uploadImage(
        uri: Uri,
        type: ImageHeaderParser.ImageType,
        bizType: BizType,
    ): String = withContext(Dispatchers.IO) {
        // The androidx toFile call throws IllegalArgumentException unless the Uri uses the file
        // scheme.
        val file = uri.toFile()
        val (width, height) = ImageSizeHelper.getImageSize(file.absolutePath)
        val body = BizReqBody(
            bizType.type,
            type.fileExt,
            file.length(),
            width,
            height,
        )
        val res = api.uploadForm(body)
        res.error.handleErrorMessage()
        // upload returns a throwable on failure, and it is thrown here so the form post never
        // runs.
        S3Uploader.upload(
            file,
            type.fileExt,
            res.data.s3Endpoint,
        )?.let { throw it }
        val url = res.data.uploadEndpoint.url
        val req = Request.Builder().url(url)
        val multipart = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("metadata", res.data.uploadEndpoint.formData.asJson())
        }.build()
        val request =
            req.post(multipart).header("NO_AUTH", "true").build()
        // execute blocks the thread, which is why the work sits on Dispatchers.IO. The body can be
        // null, so s may be null.
        val responseBody = TokenStore.okHttpClient.newCall(request).execute().body
        val s = responseBody?.string()
        AppLogger.info { "endPointCall Response: $s" }
        val realRes: Result<ImageSign> = s.asObject()
        realRes.error.handleErrorMessage()
        realRes.data.metadata
    }
}
