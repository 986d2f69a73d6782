package pdb.app.network.aws

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Asks where a file of [contentType] may be uploaded. */
@Keep
data class UploadSignedReqBody(@SerializedName("contentType") val contentType: String)

/** Where an upload goes: the storage [s3Endpoint] and the [uploadEndpoint] with its form fields. */
@Keep
data class AWSUploadFormDataV2(
    @SerializedName("s3Endpoint") val s3Endpoint: String?,
    @SerializedName("uploadEndpoint") val uploadEndpoint: UploadEndpoint,
)

@Keep
data class UploadEndpoint(
    @SerializedName("url") val url: String,
    @SerializedName("formData") val formData: Map<String, String>,
)

/** Asks where a file of [bizType] (an image of [ext], [size] bytes, [width] x [height]) may be uploaded. */
@Keep
data class BizReqBody(
    @SerializedName("bizType") val bizType: String,
    @SerializedName("ext") val ext: String,
    @SerializedName("size") val size: Long,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
)
