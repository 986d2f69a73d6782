package pdb.app.billing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Premium products, the introductory offer and purchase redeeming on the app's server. */
interface OfferApi {
    /** The premium subscription with its plans, in the order the sheet shows them. */
    @GET("/api/v2/premium/product")
    suspend fun fetchProduct(): Result<PremiumProduct>

    @GET("/api/v2/premium/offer")
    suspend fun getIntroductoryOffer(): Result<IntroductoryOfferResult>

    /** Premium members to show on the premium sheet. */
    @GET("/api/v2/premium/power")
    suspend fun powerUsers(): Result<PremiumPower>

    /** Asks the server to re-read the signed-in user's subscription (grace period). */
    @POST("/api/v2/premium/status")
    suspend fun premiumStatusFetch(): NoDataResult

    /** Hands a store purchase token to the server, which checks it with the store. */
    @POST("/api/v2/premium/redeem")
    suspend fun redeem(@Body body: RedeemBody): NoDataResult
}

@Keep
data class RedeemBody(
    @SerializedName("platform") val platform: String,
    @SerializedName("productID") val productID: String,
    @SerializedName("purchaseToken") val purchaseToken: String,
)

/** A store product ([skuId]) and its [plans] (base plans with their offer ids). */
@Keep
data class PremiumProduct(
    @SerializedName("productID") val skuId: String,
    @SerializedName("plans") val plans: List<Plan> = emptyList(),
)

/**
 * A base plan of a product, with its offer ids, and the server's wording of it: billing [months],
 * the [price] text, [freeTrialDays] and the [off] percentage shown on the plan.
 */
@Keep
data class Plan(
    @SerializedName("id") val id: String,
    @SerializedName("offers") val offers: List<String?> = emptyList(),
    @SerializedName("months") val months: Int = 1,
    @SerializedName("price") val price: String? = null,
    @SerializedName("freeTrialDays") val freeTrialDays: Int? = null,
    @SerializedName("off") val off: Int = 0,
)

/** [introductoryOffer] is null when the user has none; [countdown] is in seconds. */
@Keep
data class IntroductoryOfferResult(
    @SerializedName("introductoryOffer") val introductoryOffer: IntroductoryOffer? = null,
    @SerializedName("countdown") val countdown: Long = 0,
    @SerializedName("cooldownRatio") val cooldownRatio: Double = 1.0,
    @SerializedName("off") val off: Int? = null,
)

@Keep
data class IntroductoryOffer(
    @SerializedName("productID") val productID: String,
    @SerializedName("planID") val planID: String,
    @SerializedName("offerID") val offerID: String? = null,
)
