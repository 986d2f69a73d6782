/*
 * Carries a single isPro flag, read from the JSON key of the same name.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ProStatus(
    @field:SerializedName("isPro") val isPro: Boolean
)
