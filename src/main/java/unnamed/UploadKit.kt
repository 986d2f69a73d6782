package unnamed

import java.io.File
import java.io.IOException
import pdb.app.network.Result
import pdb.app.network.aws.AWSUploadFormDataV2
import pdb.app.network.aws.BizReqBody
import pdb.app.network.bean.Error
import retrofit2.http.Body
import retrofit2.http.POST

// The uploader interface of [ImageUploader] (the stories upload through the fuller ImageUploader2).

/** Where an upload goes, as the server's upload form gives it. */
typealias UploadFormData = AWSUploadFormDataV2

/** What an upload is made for. */
class UploadContext(val bizType: BizType)

/** Uploads a file to its form's endpoints, or posts an upload's body; each answers the stored file's metadata. */
interface Uploader {
    suspend fun uploadFile(
        file: File,
        filename: String,
        uploadFormData: UploadFormData,
        progressCallback: (Double) -> Unit,
    ): String?

    suspend fun uploadBody(uploadContext: UploadContext, body: BizReqBody): String?
}

interface UploadService {
    /** Posts an upload's body; answers the stored file's metadata. */
    @POST("/api/v2/uploads/body")
    suspend fun postBody(@Body body: BizReqBody): Result<String>
}

object UploadChecks {
    /**
     * Checks [file] (it must exist and hold data) and puts it to the storage [endpoint]; the
     * failure, or null. [progressCallback] hears 0.5 once the file is stored.
     */
    fun runCheckBeforeUpload(file: File, filename: String, endpoint: String?, progressCallback: (Double) -> Unit): Throwable? {
        if (!file.isFile || file.length() == 0L) return IOException("Nothing to upload: $filename")
        return S3Uploader.upload(file, filename.substringAfterLast('.', "jpeg"), endpoint)
            ?: null.also { progressCallback(0.5) }
    }
}

/** Throws [ApiException] for a failed result, after showing its message. */
fun report(error: Error?) = error.handleErrorMessage()

fun Map<String, String>.toJson(): String = asJson()

fun AppLog.logDebug(log: () -> Any?) = d(log = log)
