package pdb.app.repo.post

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A post the server stored (made or edited), as it answers. */
@Keep
data class PostData(@SerializedName("post") val post: Post)
