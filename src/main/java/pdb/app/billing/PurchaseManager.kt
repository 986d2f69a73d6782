/*
 * Wraps a Play Billing client. connect builds a client with this object as its purchase listener
 * and starts the connection; a successful setup, or a client that is already past state 0, emits
 * on clientFlow, so collectors of getClientFlow receive the client. Product details fetched
 * through getProductDetailsSuspend are turned by getPremiumProducts into ProductInfo entries
 * chosen per plan. buy launches the purchase flow, and its results return through
 * onPurchasesUpdated, which routes each purchase by product id. client is shared mutable state:
 * every method using client!! needs connect first and throws after disconnect.
 */
package pdb.app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.common.UserContext
import unnamed.Api
import unnamed.AppLog
import unnamed.ErrorReporter
import unnamed.ProductInfo
import unnamed.apiCall

class PurchaseManager : PurchasesUpdatedListener {

    /**
     * Replay is zero, so a signal emitted before anyone collects is dropped; the one extra buffer
     * slot lets tryEmit from the callback succeed without suspending while a collector is busy.
     */
    private val clientFlow = MutableSharedFlow<Unit?>(extraBufferCapacity = 1)
    private var client: BillingClient? = null


    /**
     * The client is read when each signal is collected, not when it was emitted, so a signal
     * collected after disconnect throws.
     */
    fun getClientFlow(): Flow<BillingClient> {
        return clientFlow.map {
            client!!
        }
    }

    fun connect(context: Context) {
        val client = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        this.client = client
        // A freshly built client in state 0 starts connecting and signals later from
        // stateListener; any other state signals at once without waiting for setup.
        if (client.connectionState == 0) {
            AppLog.debug(TAG) { "connect code ${client.connectionState}" }
            client.startConnection(stateListener)
        } else {
            AppLog.debug(TAG) { "connect state ${client.connectionState}" }
            clientFlow.tryEmit(null)
        }
    }

    /**
     * Throws if connect was never called; afterwards client!! callers throw until connect runs
     * again.
     */
    fun disconnect() {
        client!!.endConnection()
        client = null
    }

    suspend fun getPremiumProducts(
        productDetailsResult: ProductDetailsResult,
        premiumProduct: PremiumProduct,
        fallbackToBasePlan: Boolean
    ): ArrayList<ProductInfo>? = withContext(Dispatchers.Default) {
        // Returns null when the result carries no product list; the work runs on
        // Dispatchers.Default.
        productDetailsResult.productDetailsList?.let { productDetailsList ->
            AppLog.debug(TAG) { "premiumProduct $premiumProduct" }
            AppLog.debug(TAG) { "productDetailsList $productDetailsList" }
            val planIds = premiumProduct.plans.map { it.id }.toSet()
            // One ProductInfo per subscription offer of each returned product whose id is a plan
            // id, grouped by productId.
            val infosByProduct = productDetailsList.asSequence()
                .filter { it.productId in planIds }
                .flatMap { toProductInfos(it) }
                .groupBy { it.productId }
            val products = premiumProduct.plans.mapNotNull { plan ->
                // first offer of the plan, in the plan's order, that the store returned
                var info = infosByProduct[plan.id]?.let { infos ->
                    plan.offers.firstNotNullOfOrNull { offerId ->
                        infos.firstOrNull { it.offerDetails?.offerId == offerId }
                    }
                }
                // Every entry in the group already has productId equal to plan.id, so this
                // fallback takes the group's first entry.
                if (info == null && fallbackToBasePlan) {
                    info = infosByProduct[plan.id]?.firstOrNull {
                        it.productId == plan.id || it.offerDetails?.offerId.isNullOrEmpty()
                    }
                }
                // attach the first pricing phase of the base plan (the entry without an offer)
                info?.copy(
                    basePricingPhase = infosByProduct[plan.id]
                        ?.firstOrNull { it.offerDetails?.offerId == null }
                        ?.offerDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()
                )
            }
            AppLog.debug(TAG) { "products $products" }
            // An empty result without fallback is reported as an error listing the returned
            // product ids, but the empty list is still returned.
            if (!fallbackToBasePlan && products.isEmpty()) {
                AppLog.error(
                    TAG,
                    RuntimeException("No product:$premiumProduct, Offer: ${productDetailsList.joinToString { it.productId }}")
                )
            }
            // Reorders by plan: for plans [A, B, A] and products [A1, B1, A2], the first A pass
            // moves A1 and A2, B moves B1, giving [A1, A2, B1]; entries matching no plan go at the
            // end.
            val remaining = products.toMutableList()
            val sortedProducts = ArrayList<ProductInfo>()
            for (plan in premiumProduct.plans) {
                remaining.removeIf { info ->
                    val matched = info.productId == plan.id
                    if (matched) {
                        sortedProducts.add(info)
                    }
                    matched
                }
            }
            sortedProducts.addAll(remaining)
            sortedProducts
        }
    }

    suspend fun getProductDetailsSuspend(queryProductDetailsParams: QueryProductDetailsParams): ProductDetailsResult {
        // The client is captured before switching to IO, so a missing connection throws on the
        // caller's thread.
        val billingClient = client!!
        return withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams)
        }
    }

    fun showInAppMessages(activity: Activity) {
        val params = InAppMessageParams.newBuilder()
            .addAllInAppMessageCategoriesToShow()
            .build()
        // Does nothing when no client is set.
        client?.showInAppMessages(activity, params) { inAppMessageResult ->
            AppLog.debug(TAG) { "inAppMessageResult ${inAppMessageResult.responseCode}" }
        }
    }

    fun buy(activity: Activity, vararg params: ProductDetailsParams) {
        // Inside listOf(*params) the name still refers to the vararg, because the local val is not
        // in scope until its initializer ends.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(*params))
            .build()
        // The returned BillingResult is ignored; the purchase outcome arrives through
        // onPurchasesUpdated.
        client!!.launchBillingFlow(activity, params)
    }

    private fun redeemPurchase(purchase: Purchase) {
        // Runs in its own IO scope that nothing cancels; requireNotNull throws inside the
        // coroutine when the purchase lists no product.
        CoroutineScope(Dispatchers.IO).launch {
            val offerApi = Api.retrofit.create(OfferApi::class.java)
            val productId = requireNotNull(purchase.products.firstOrNull()) {
                "No product for order ${purchase.orderId}"
            }
            // The server receives the platform tag, the first product id and the purchase token; a
            // failed result is reported without notifying the user.
            val result = offerApi.redeem(body = RedeemBody("android", productId, purchase.purchaseToken))
            ErrorReporter.report(result.error, notify = false)
            AppLog.warn(TAG, "RedeemPurchase $purchase")
        }
    }

    private fun acknowledgeWings(purchase: Purchase) {
    }

    /**
     * One query entry per map key, typed by that entry's productType; HashMap iteration gives no
     * fixed product order.
     */
    fun createQueryProductDetailsParams(productDetailsMap: HashMap<String, ProductInf>): QueryProductDetailsParams {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for ((key, value) in productDetailsMap) {
            productList += QueryProductDetailsParams.Product.newBuilder()
                .setProductId(key)
                .setProductType(value.productType)
                .build()
        }

        return QueryProductDetailsParams.newBuilder().setProductList(productList).build()
    }

    fun shouldGraceMyPremium() {
        // Fire-and-forget on GlobalScope: fetches premium status, waits 100 ms, then refreshes the
        // user; a failure in the fetch still triggers a refresh.
        GlobalScope.launch {
            runCatching {
                apiCall(OfferApi::class.java) { premiumStatusFetch() }
                delay(100)
                UserContext.refresh()
            }.onFailure {
                UserContext.refresh()
            }
        }.invokeOnCompletion {
            // Logs true when the job ended without an exception, which runCatching makes the usual
            // case.
            AppLog.info(TAG, "premiumGracePeriod done ${it == null}")
        }
    }

    private val stateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            AppLog.debug(TAG) { "onBillingServiceDisconnected" }
        }

        // Only an OK setup signals clientFlow; other codes are just logged, and nothing retries
        // the connection.
        override fun onBillingSetupFinished(p0: BillingResult) {
            AppLog.debug(TAG) { "onBillingSetupFinished ${p0.responseCode}" }
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                clientFlow.tryEmit(null)
            } else {
                AppLog.warn(TAG, "b code ${p0.responseCode}")
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        AppLog.debug(TAG) { "Billing Listener $billingResult \n $purchases" }
        // A user cancel is silent; any other failure code is logged, and purchases are not
        // processed.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                AppLog.warn(TAG, "b code ${billingResult.responseCode}")
            }
        } else {
            // A null purchase list is ignored; each purchase gets its own IO coroutine, routed by
            // substring of its first product id, and redeemPurchase then launches a further
            // coroutine.
            purchases?.forEach { purchase ->
                AppLog.debug(TAG) { "Billing OK $purchase" }
                CoroutineScope(Dispatchers.IO).launch {
                    val productId = purchase.products.firstOrNull()
                    if (productId != null && productId.contains("wings")) {
                        acknowledgeWings(purchase)
                    } else if (productId != null && productId.contains("coin_level")) {
                        redeemPurchase(purchase)
                    } else {
                        AppLog.warn(TAG, "Unknown product $purchase")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Products without subscription offers yield an empty list, so getPremiumProducts never
         * sees them.
         */
        fun toProductInfos(productDetails: ProductDetails): List<ProductInfo> {
            return productDetails.subscriptionOfferDetails.orEmpty().map { offerDetails ->
                ProductInfo.from(productDetails, offerDetails)
            }
        }
    }

}

private const val TAG = "Billing"
