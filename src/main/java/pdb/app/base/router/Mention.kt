package pdb.app.base.router

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A user mentioned ("@name") in a post being written: the user's [id] and shown [name]. */
@Parcelize
data class Mention(
    val id: String,
    val name: String,
) : Parcelable
