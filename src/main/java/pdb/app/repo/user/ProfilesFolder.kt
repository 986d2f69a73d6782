/*
 * Holds a cover image and an item count. updateDate falls back to the current time in milliseconds
 * when the constructor is called without it.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.network.bean.Image

import com.google.gson.annotations.SerializedName

@Keep
data class ProfilesFolder(
    @field:SerializedName("cover") val cover: Image,
    @field:SerializedName("itemCount") val itemCount: Int,
    @field:SerializedName("updateDate") val updateDate: Long = System.currentTimeMillis()
)
