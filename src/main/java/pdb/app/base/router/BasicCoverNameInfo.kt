package pdb.app.base.router

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The id, name and cover image url of a thing a screen is opened for (a board, a user, a PDB
 * page), passed between screens so the next one can show its header before it loads.
 */
@Parcelize
data class BasicCoverNameInfo(
    val id: String,
    val name: String,
    val cover: String?,
) : Parcelable
