package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.network.bean.Image

import com.google.gson.annotations.SerializedName as JsonName

/**
 * updateDate falls back to the current epoch milliseconds when it is not passed.
 */
@Keep
data class ProfilesFolder(
    @field:JsonName("cover") val cover: Image,
    @field:JsonName("itemCount") val itemCount: Int,
    @field:JsonName("updateDate") val updateDate: Long = System.currentTimeMillis()
)
