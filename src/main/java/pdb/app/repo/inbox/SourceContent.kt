package pdb.app.repo.inbox

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The quoted text of a notification whose target is plain text. */
@Keep
data class SourceContent(
    @SerializedName("content") val content: String? = null,
)
