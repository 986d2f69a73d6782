/*
 * Gson-mapped filter node whose subFilters holds further Filter objects, so filters form a tree
 * that ends wherever subFilters is null or empty.
 */
package pdb.app.personality.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/**
 * i18n has no SerializedName, so Gson matches it to a JSON key of the same name.
 */
@Keep
data class Filter(
    @SerializedName("image")
    val image: Image?,
    @SerializedName("name")
    val name: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("sourceID")
    val sourceID: String,
    @SerializedName("subFilters")
    val subFilters: List<Filter>?,
    @SerializedName("catIcon")
    val catIcon: Image?,
    val i18n: Map<String, String>? = null,
)
