package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Request body that shows or hides one part of the profile. */
@Keep
data class ShownBody(@SerializedName("shown") val shown: Boolean)
