package pdb.app.repo.post

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** An upload confirmed by the server: [metadata] is the stored file's address. */
@Keep
data class ImageSign(@SerializedName("metadata") val metadata: String)
