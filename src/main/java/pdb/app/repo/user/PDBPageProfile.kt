/*
 * Pairs a required id with an optional catIcon and image, each read from the JSON key of the same
 * name.
 */
package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image

import com.google.gson.annotations.SerializedName

@Keep
data class PDBPageProfile(
    @field:SerializedName("catIcon") val catIcon: CatIcon?,
    @field:SerializedName("id") val id: String,
    @field:SerializedName("image") val image: Image?
)
