package pdb.app.repo.user

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ProStatus(
    @field:JsonName("isPro") val isPro: Boolean
)
