package pdb.app.repo.typology

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The chemistry (type match) block of the today's-personality card. */
@Keep
class Chemistry

/**
 * A personality filter of the personality page ("🦉 - INTJ"): the type [personality] with its
 * [emoji], from [source]. Parcelable, as the page takes its filters in its arguments.
 */
@Keep
@Parcelize
data class Filter(
    @SerializedName("id") val id: String,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("personality") val personality: String,
    @SerializedName("source") val source: String? = null,
) : Parcelable

/** A titled row of trending profiles, paged [itemCountPerPage] at a time. */
@Keep
data class ProfileGroup(
    @SerializedName("title") val title: String,
    @SerializedName("profiles") val profiles: List<TrendingProfile>? = null,
    @SerializedName("itemCountPerPage") val itemCountPerPage: Int? = null,
)
