package pdb.app.repo.coin

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * One way to earn coins on the coins screen: [type] is "tiktok", "shortVideo", "goPremium" or
 * "inviteFriends"; [free] is how many are left today (null: unlimited), [min]/[max] the progress of
 * an invite pack, [link] what a tap opens.
 */
@Keep
data class CoinPack(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("free") val free: Int? = null,
    @SerializedName("min") val min: Int? = null,
    @SerializedName("max") val max: Int? = null,
    @SerializedName("link") val link: String? = null,
)

/** One day of the daily check-in strip: "collected", "ready" (today's, not yet taken) or "pending". */
@Keep
data class CoinCheckIn(
    @SerializedName("day") val day: Int = 0,
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("status") val status: String = "pending",
)

/** The check-in strip and whether today's check-in can still be taken. */
@Keep
data class CoinCheckIns(
    @SerializedName("results") val results: List<CoinCheckIn> = emptyList(),
    @SerializedName("available") val available: Boolean = false,
)

/** A check-in taken: the [reward] added and the new [coins] balance. */
@Keep
data class CheckInReward(
    @SerializedName("reward") val reward: Int = 0,
    @SerializedName("coins") val coins: Int = 0,
)

/** The ways to earn coins, with the coin art the screen shows. */
@Keep
data class CoinPacksData(
    @SerializedName("packs") val packs: List<CoinPack> = emptyList(),
    @SerializedName("coinImage") val coinImage: String? = null,
    @SerializedName("coinIcon") val coinIcon: String? = null,
    @SerializedName("productTip") val productTip: String? = null,
)

/** A coin amount sold in the store as the in-app product [productID]. */
@Keep
data class CoinProduct(
    @SerializedName("productID") val productID: String = "",
    @SerializedName("coins") val coins: Int = 0,
    @SerializedName("price") val price: String? = null,
)

@Keep
data class CoinProductsData(@SerializedName("products") val products: List<CoinProduct> = emptyList())

/** The coins screen's calls (balance and transactions are in `UserApi`). */
interface CoinApi {
    @GET("/api/v2/coins/{userId}/check_ins")
    suspend fun getCheckIns(@Path("userId") userId: String): Result<CoinCheckIns>

    /** Takes today's check-in; fails when it was already taken today. */
    @POST("/api/v2/coins/{userId}/check_ins")
    suspend fun checkIn(@Path("userId") userId: String): Result<CheckInReward>

    @GET("/api/v2/coin_packs")
    suspend fun getPacks(): Result<CoinPacksData>

    @GET("/api/v2/coin_products")
    suspend fun getProducts(): Result<CoinProductsData>
}
