package pdb.app.repo.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A colour the server picks for the light and the dark theme ("#RRGGBB"); null sides leave the
 * view's own colour.
 */
@Keep
data class ColorWithMode(
    @SerializedName("light") val light: String? = null,
    @SerializedName("dark") val dark: String? = null,
)
