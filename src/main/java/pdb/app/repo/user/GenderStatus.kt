package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/**
 * A user's gender as their profile shows it: the [gender] they chose, its [icon] and the
 * [pronouns] they chose.
 */
@Keep
data class GenderStatus(
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("icon") val icon: Image? = null,
    @SerializedName("pronouns") val pronouns: List<String>? = null,
)
