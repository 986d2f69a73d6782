package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Request body that turns one setting on or off. */
@Keep
data class EnableBody(@SerializedName("enable") val enable: Boolean)
