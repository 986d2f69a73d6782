package pdb.app.billing.socket

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Tells the server over the billing socket that [userID] holds the store purchase [token]. */
@Keep
data class StartSubMessage(
    @SerializedName("userID") val userID: String,
    @SerializedName("purchaseToken") val token: String,
    @SerializedName("productID") val productID: String,
    @SerializedName("type") val type: String = "startSub",
)
