/*
 * Uploads files and request bodies for a single business type. uploadFile casts its form data to
 * AWSUploadFormDataV2 and hands off to upload. upload runs the pre-upload checks, posts the
 * endpoint's form data as a multipart metadata part, parses the reply into a Result of ImageSign
 * and returns its metadata. uploadBody instead posts the body through a Retrofit service, with
 * this uploader's bizType stamped in. Both paths pass any error to report before returning the
 * data.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import java.io.File
import okhttp3.MultipartBody
import okhttp3.Request
import pdb.app.network.Result
import pdb.app.network.aws.AWSUploadFormDataV2
import pdb.app.network.aws.BizReqBody
import pdb.app.repo.post.ImageSign

class ImageUploader(
    private val bizType: BizType,
) : Uploader {

    private val client by lazy {
        TokenStore.retrofit()
            .create(UploadService::class.java)
    }

    override suspend fun uploadFile(
        file: File,
        filename: String,
        uploadFormData: UploadFormData,
        progressCallback: (Double) -> Unit,
    ): String? = upload(
        file,
        filename,
        uploadFormData as AWSUploadFormDataV2,
        progressCallback
    )

    override suspend fun uploadBody(uploadContext: UploadContext, body: BizReqBody): String? {
        // copy overwrites whatever bizType the caller set with this uploader's type.
        val result = client.postBody(body.copy(bizType = bizType.type))
        report(result.error)
        return result.data
    }

    suspend fun upload(
        file: File,
        filename: String,
        uploadFormData: AWSUploadFormDataV2,
        progressCallback: (Double) -> Unit,
    ): String? {
        val error =
            UploadChecks.runCheckBeforeUpload(
                file,
                filename,
                uploadFormData.s3Endpoint,
                progressCallback
            )

        // The checks return an error instead of throwing, so it is rethrown here to stop before
        // any network call.
        if (error != null) {
            throw error
        }

        val uploadEndpoint = uploadFormData.uploadEndpoint

        val endpointRequest =
            Request.Builder()
                .url(uploadEndpoint.url)
        val uploadBody =
            MultipartBody.Builder().run {
                setType(MultipartBody.FORM)
                addFormDataPart(
                    "metadata",
                    uploadEndpoint.formData.toJson(),
                )

                build()
            }
        val bodyString =
            endpointRequest.post(uploadBody).header("NO_AUTH", "true").build()
                .run {
                    TokenStore.httpClient().newCall(this).execute().body?.string()
                }
        AppLogger.logDebug { "endPointCall Response: $bodyString" }
        val endpointResponse: Result<ImageSign> =
            gson().fromJson(bodyString, ImageSignResultType().type)
        report(endpointResponse.error)

        progressCallback(1.0)
        return endpointResponse.data.metadata
    }

    /**
     * A TypeToken subclass keeps the generic Result<ImageSign> type at runtime, so Gson can parse
     * the nested data.
     */
    private class ImageSignResultType : TypeToken<Result<ImageSign>>()
}
