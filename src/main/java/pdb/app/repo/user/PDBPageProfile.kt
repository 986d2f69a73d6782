package pdb.app.repo.user

import androidx.annotation.Keep

import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image

import com.google.gson.annotations.SerializedName as JsonName

/**
 * id is non-null, while catIcon and image may be absent.
 */
@Keep
data class PDBPageProfile(
    @field:JsonName("catIcon") val catIcon: CatIcon?,
    @field:JsonName("id") val id: String,
    @field:JsonName("image") val image: Image?
)
