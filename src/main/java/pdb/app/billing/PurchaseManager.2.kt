/*
 * Wraps Google Play Billing for the app. It builds a BillingClient tied to a lifecycle owner,
 * turns store product details into ProductOffer values with derived prices, launches purchase
 * flows, and acknowledges and reports purchases. Most calls go through billingClientFlow, which
 * emits the client once setup reports success, starting the connection when needed and retrying
 * failed setups. Purchases arrive in the listener that connect installs; with auto-acknowledge on,
 * they are acknowledged, a user refresh is launched, and the newest token is sent over a WebSocket
 * client that the companion shares across instances. connect must run first, and disconnect, run
 * when the owner is destroyed, clears the client, so later calls emit nothing and log a connect
 * error until connect runs again.
 */
package pdb.app.billing

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import unnamed.crashlytics
import unnamed.FirebaseHolder as Firebase
import unnamed.remoteConfig
import java.lang.ref.WeakReference
import java.util.Currency
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import pdb.app.billing.socket.StartSubMessage
import pdb.app.common.UserContext
import pdb.app.network.WebSocketClient
import unnamed.AppScope
import unnamed.AppLog as Logger
import unnamed.ProductOffer
import unnamed.PremiumProduct as PlanProduct
import unnamed.app
import unnamed.ActivityProvider
import unnamed.doOnDestroy
import unnamed.trackEvent

/**
 * The flags are fixed per instance: connectOnStart starts the connection inside connect, and
 * queryPurchases makes the three-argument connect also check existing purchases. autoAck,
 * isSubscription and consumable are folded into the single effective auto-acknowledge flag below.
 */
class PurchaseManager(
    private val connectOnStart: Boolean = false,
    autoAck: Boolean = false,
    private val queryPurchases: Boolean = false,
    isSubscription: Boolean = false,
    consumable: Boolean = true,
) {
    // Subscriptions (not consumable) are acknowledged and reported to the server once bought.
    private val autoAck = autoAck || isSubscription || !consumable
    /**
     * Null until connect runs and again after disconnect; every billing call reads it at the
     * moment it runs.
     */
    private var billingClient: BillingClient? = null
    /**
     * The pending delayed reconnect. scheduleReconnect allows only one at a time, and a finished
     * setup cancels it.
     */
    private var reconnectJob: Job? = null
    /**
     * The number of reconnect attempts since the last finished setup; it sets the backoff delay.
     */
    private var retryCount: Int = 0
    /**
     * Held weakly, so when the owner has been collected, scheduled reconnects and redeem sends are
     * skipped instead of keeping the owner alive.
     */
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    /**
     * Stays false except for a momentary true after each successful acknowledgement.
     */
    private val processing = MutableLiveData(false)
    /**
     * The last setup result seen by setupListener: -1 while disconnected or not yet set up, 0 when
     * ready, and a positive billing response code when setup failed. billingClientFlow waits on
     * it.
     */
    private val responseState = MutableStateFlow(-1)
    /**
     * The running user refresh started by launchPurchaseSync; a new sync cancels it.
     */
    private var syncJob: Job? = null

    companion object {
        private const val TAG = "Billing"

        /**
         * Nothing shown here assigns it, so the collector below only logs its current null value.
         */
        private val emptyStateFlow = MutableStateFlow<Unit?>(null)

        /**
         * A single socket client for the whole process, shared by every PurchaseManager and
         * created on first use.
         */
        private var socketClient: WebSocketClient? = null

        /**
         * Gives one offer per subscription offer of the product. In-app products have no
         * subscription offers and yield an empty list.
         */
        fun toProductOffers(productDetails: ProductDetails): List<ProductOffer> {
            return productDetails.subscriptionOfferDetails?.map {
                buildProductOffer(it, productDetails)
            } ?: emptyList()
        }

        fun buildProductOffer(
            offerDetails: ProductDetails.SubscriptionOfferDetails,
            productDetails: ProductDetails
        ): ProductOffer {
            // The free phase is looked up before the list is sorted below.
            val phaseList = offerDetails.pricingPhases.pricingPhaseList
            val basePhase = phaseList.firstOrNull { it.priceAmountMicros == 0L }
            val pricePhaseList = offerDetails.pricingPhases.pricingPhaseList
            // Sorts by period length in days, so the shortest priced phase is chosen next. When
            // every phase is free, the longest phase is used.
            pricePhaseList.sortBy { parseBillingPeriodDays(it) }
            val pricePhase = pricePhaseList.firstOrNull { it.priceAmountMicros > 0 }
                ?: pricePhaseList.last()
            val period = parseBillingPeriodDays(pricePhase)
            // Whole 30-day months: P1M gives 1, P3M (90 days) gives 3, P1Y (365 days) gives 12,
            // and P1W (7 days) gives 0.
            val months = period / 30
            // An "off-<n>" offer tag carries the discount percentage
            val tag = offerDetails.offerTags.firstOrNull { it.startsWith("off-") }
            val offer = try {
                // "off-25" gives 25. A tag with no number after the prefix gives 0, and so does
                // having no such tag.
                tag?.substring(4)?.toInt() ?: 0
            } catch (_: Throwable) {
                0
            }
            // The price per day, truncated to two decimals. For 9,990,000 micros over 30 days: the
            // Long division gives 333,000, divided by 10000 that is 33.3, truncated to 33, which
            // gives 0.33.
            val origin =
                (pricePhase.priceAmountMicros / period / 10000f).toInt() / 100f
            // The price per month, truncated to two decimals. P3M at 29,970,000 micros gives
            // 9,990,000 micros a month, which is 9.99. For periods under two months, including
            // weekly ones where months is 0, the whole phase price is used.
            val cpr = ((if (months > 1) pricePhase.priceAmountMicros / months else pricePhase.priceAmountMicros) / 10000f).toInt() / 100f
            val cprS = pricePhase.formattedPrice
            // The length in days of the free phase. It is null when the offer has no free phase or
            // its period cannot be parsed.
            val mos = basePhase?.let {
                try {
                    parseBillingPeriodDays(it)
                } catch (_: Throwable) {
                    null
                }
            }
            return ProductOffer(
                productDetails,
                offerDetails.offerToken,
                months,
                cprS,
                origin,
                offer,
                mos,
                cpr,
                months == 3 || offerDetails.offerTags.contains("popular"),
                offerDetails.basePlanId,
                try {
                    // An unknown currency code makes getInstance throw, and the symbol then
                    // becomes null.
                    Currency.getInstance(pricePhase.priceCurrencyCode).symbol
                } catch (_: Throwable) {
                    null
                },
                offerDetails
            )
        }

        /**
         * Converts a single-unit ISO 8601 period to approximate days, using 30-day months and
         * 365-day years. "P1M" gives 1 × 30 = 30 and "P2W" gives 14. A combined period such as
         * "P1Y2M" fails in toInt with NumberFormatException, and an unknown unit throws a
         * RuntimeException.
         */
        fun parseBillingPeriodDays(phase: ProductDetails.PricingPhase): Int {
            // ISO 8601 period such as "P1M": the number sits between 'P' and the unit
            val num =
                phase.billingPeriod.substring(1, phase.billingPeriod.length - 1).toInt()
            val year = when (phase.billingPeriod.last()) {
                'D' -> 1
                'W' -> 7
                'M' -> 30
                'Y' -> 365
                else -> throw RuntimeException("Unknown period format for ${phase.billingPeriod}")
            }
            return num * year
        }

        /**
         * Lazily creates the shared socket client and wires its listeners only on that first
         * creation; later calls return the same instance.
         */
        fun obtainSocketClient(): WebSocketClient {
            var client = socketClient
            if (client == null) {
                client = WebSocketClient()
                client.listener = { _, message -> Logger.d(TAG) { "socket message: $message" } }
                client.closeListener = { _, reason -> Logger.d(TAG) { "socket closed: $reason" } }
                socketClient = client
                // The collector runs in the client's own scope for as long as that scope lives.
                client.scope.launch {
                    emptyStateFlow.collect { Logger.d(TAG) { "socket state: $it" } }
                }
            }
            return client
        }
    }

    /**
     * Exposes the same LiveData that purchaseResult returns.
     */
    val processingState: MutableLiveData<Boolean>
        get() = processing

    /**
     * The listener used for on-demand and scheduled connections. It publishes each setup outcome
     * into responseState, where billingClientFlow picks it up.
     */
    private val setupListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(p0: BillingResult) {
            // A finished setup, successful or not, stops pending retries and restarts the backoff
            // from zero.
            reconnectJob?.cancel()
            retryCount = 0
            if (p0.responseCode == 0) {
                responseState.value = 0
            } else {
                responseState.value = p0.responseCode
            }
        }

        override fun onBillingServiceDisconnected() {
            // Moves waiters in billingClientFlow back to waiting, then tries to reconnect with
            // backoff.
            responseState.value = -1
            scheduleReconnect()
        }
    }

    /**
     * Replaces any earlier client without ending it. The connection itself starts here only with
     * connectOnStart; otherwise billingClientFlow starts it on first use.
     */
    fun connect(context: Context, lifecycleOwner: LifecycleOwner) {
        val owner = WeakReference(lifecycleOwner)
        lifecycleOwnerRef = owner
        val client = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                Logger.d(TAG) { "onPurchasesUpdated ${billingResult.responseCode} $purchases" }
                // Response code 0 is OK. Purchases are handled only when the store returns a list.
                if (billingResult.responseCode == 0 && purchases != null) {
                    for (purchase in purchases) {
                        Logger.d(TAG) { "purchase: $purchase" }
                        if (autoAck) {
                            // Acknowledges in the bound owner's scope, or else in the current
                            // activity's scope when that is an AppCompatActivity. With neither,
                            // the purchase is only logged.
                            val lifecycle = owner.get() ?: ActivityProvider.currentActivity() as? AppCompatActivity
                            if (lifecycle != null) {
                                lifecycle.lifecycleScope.launch {
                                    acknowledgePurchase(purchase)
                                }
                            } else {
                                Logger.e(TAG, "wingsAckPurchaseNotDo:$purchase")
                            }
                        }
                    }
                    if (autoAck && purchases.isNotEmpty()) {
                        // The list is known to be non-empty here. Only the newest purchase by
                        // purchaseTime is reported, and "wings_pdb" stands in when it names no
                        // product.
                        val latest = purchases.maxByOrNull { it.purchaseTime }!!
                        obtainSocketClient().send(
                            StartSubMessage(
                                UserContext.currentUserId(),
                                latest.purchaseToken,
                                latest.products.firstOrNull() ?: "wings_pdb"
                            )
                        )
                    }
                    return@setListener
                }
                // Code 1 is a user cancel, so it is logged as info rather than as an error.
                if (billingResult.responseCode == 1) {
                    Logger.i(TAG, "Billing Canceled")
                } else {
                    Logger.e(TAG, "Billing purchase error " + billingResult.responseCode + " " + billingResult.debugMessage)
                }
            }
            .build()
        billingClient = client
        if (connectOnStart) {
            reconnect()
        }
        if (context is Activity) {
            // Category 2 is the library's transactional in-app message category.
            val params = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(2)
                .build()
            client.showInAppMessages(context, params) { result ->
                Logger.d(TAG) { "inAppMessage result: ${result.responseCode}" }
                // Result code 1 means the library updated the subscription status through the
                // message, so the user data is refreshed.
                if (result.responseCode != 0 && result.responseCode == 1) {
                    UserContext.refresh()
                }
            }
        }
        // Ties the client's lifetime to the owner: once it is destroyed, the client is ended and
        // cleared.
        lifecycleOwner.lifecycle.doOnDestroy {
            disconnect()
        }
    }

    fun bind(context: Context, lifecycleOwner: LifecycleOwner) = connect(context, lifecycleOwner)

    /** Home's start: connects and, with [queryPurchases], hands the user's open purchases on. */
    fun connect(context: Context, activity: LifecycleOwner, userId: String) {
        // Either route calls the two-argument connect first; connectAndCheck then queries
        // purchases once the client is ready.
        if (queryPurchases) connectAndCheck(context, activity, userId) else connect(context, activity)
    }

    /** True once a purchase made here was acknowledged. */
    fun purchaseResult(): LiveData<Boolean> = processing

    /**
     * Buys a plan of the premium sheet: its store offer, else the offer the store has for the
     * plan now. A plan the store does not sell is logged and nothing is bought.
     */
    suspend fun purchase(product: PlanProduct) {
        // Without a preset offer, it waits for one product query and takes the first store offer
        // whose base plan id matches the plan.
        val offer = product.offer ?: getProductFlow(product.product).firstOrNull()
            ?.firstOrNull { it.basePlanId == product.plan.id }
        if (offer == null) {
            Logger.w(TAG, "purchase: the store has no offer for ${product.product.skuId}/${product.plan.id}")
            return
        }
        purchase(offer)
    }

    suspend fun loadProductOffer(offer: ProductOffer) = purchase(offer)

    /** Buys the in-app product [productId] (coins); a product the store does not sell is logged. */
    suspend fun purchaseInApp(productId: String) {
        val uid = UserContext.currentUserId()
        billingClientFlow()
            .map { client ->
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
                // A missing product or a missing activity throws inside map. catch logs it, and
                // collect then receives nothing.
                val details = client.queryProductDetails(
                    QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
                ).productDetailsList?.firstOrNull()
                    ?: throw IllegalStateException("the store has no $productId")
                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
                    )
                    .setObfuscatedAccountId(uid)
                    .build()
                client.launchBillingFlow(requireNotNull(ActivityProvider.currentActivity()), params)
            }
            .catch { e -> Logger.e(TAG, "purchaseInApp failed: $e") }
            .take(1)
            .collect { Logger.i(TAG, "launchBillingFlow($uid, $productId): ${it.responseCode}") }
    }

    /**
     * The store offers of [product]'s plans that it names (only the base plans with
     * [basePlanOnly]), each with the first pricing phase of its base plan.
     */
    suspend fun observeOffer(product: PremiumProduct, basePlanOnly: Boolean): Flow<List<ProductOffer>> {
        // For each plan, it keeps store offers with that base plan id. The base-plan offer (no
        // offer id) supplies the first pricing phase that is copied into every kept offer. For
        // example, plan offers ["trial"] against a store list of base, "trial" and "promo" keeps
        // only "trial" when basePlanOnly is false, and only the base offer when it is true.
        return getProductFlow(product).map { offers ->
            product.plans.flatMap { plan ->
                val ofPlan = offers.filter { it.basePlanId == plan.id }
                val base = ofPlan.firstOrNull { it.offerDetails?.offerId == null }
                    ?.offerDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()
                ofPlan.filter {
                    val offerId = it.offerDetails?.offerId
                    if (basePlanOnly) offerId == null else offerId in plan.offers
                }.map { it.copy(basePhase = base) }
            }
        }
    }

    /**
     * Starts a connection whose listener only logs and reconnects at once on disconnect. It does
     * not update responseState.
     */
    fun reconnect() {
        val billingClient = billingClient ?: return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                Logger.d(TAG) { "onBillingSetupFinished $p0" }
            }

            override fun onBillingServiceDisconnected() {
                Logger.d(TAG) { "onBillingServiceDisconnected" }
                reconnect()
            }
        })
    }

    /**
     * Does nothing without a client, while a retry is already pending, or when the owner is gone.
     */
    private fun scheduleReconnect() {
        val client = billingClient ?: return
        if (reconnectJob?.isActive == true) {
            return
        }
        reconnectJob?.cancel()
        val scope = lifecycleOwnerRef?.get()?.lifecycleScope ?: return
        reconnectJob = scope.launch {
            val count = retryCount
            retryCount = count + 1
            // Back off with the retry count, capped at five minutes
            delay(min(count * 2000L, 300000L))
            client.startConnection(setupListener)
        }
    }

    /**
     * Reports a purchased item's token over the socket without acknowledging it. Pending purchases
     * are skipped, and a different account id is logged but still reported.
     */
    private fun redeemPurchase(p: Purchase) {
        if (p.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Logger.i(TAG, "redeemPurchase but not Purchased:$p")
            return
        }
        val uid = p.accountIdentifiers?.obfuscatedAccountId
        if (uid != UserContext.currentUserId()) {
            Logger.e(
                TAG,
                "redeemPurchase with different uid:${UserContext.currentUserId()} -> $p"
            )
        }
        // Without a live owner, nothing is sent.
        val scope = lifecycleOwnerRef?.get()?.lifecycleScope ?: return
        scope.launch {
            obtainSocketClient().send(
                StartSubMessage(
                    UserContext.currentUserId(),
                    p.purchaseToken,
                    p.products.firstOrNull() ?: "wings_pdb"
                )
            )
        }
    }

    /**
     * Only one refresh runs at a time: a newer call cancels the one before it.
     */
    private fun launchPurchaseSync() {
        syncJob?.cancel()
        val job = AppScope.launch {
            UserContext.refresh()
        }
        job.invokeOnCompletion {
            Logger.i(TAG, "syncJob complete, $it")
        }
        syncJob = job
    }

    /**
     * Returns a flow that emits the client at most once, after setup succeeds. A positive setup
     * code or a missing client throws, and the whole connection step reruns; with retries = 10,
     * that is up to 11 runs. Final failure is logged and the flow completes empty, so callers get
     * nothing.
     */
    suspend fun billingClientFlow(retries: Int = 10): Flow<BillingClient> {
        val connection = flow {
            val client = requireNotNull(billingClient)
            if (client.isReady) {
                emit(Unit)
                return@flow
            }
            // The connection state is read again on every retry run.
            Logger.v(TAG) { "billing connectionState: ${client.connectionState}" }
            // 1 is CONNECTING: a connection attempt is already running
            if (1 != client.connectionState) {
                client.startConnection(setupListener)
            }
            // first reads the current value before any change, so a client already set up with
            // code 0 emits at once. -1 keeps waiting.
            responseState.first { code ->
                when {
                    code == 0 -> {
                        emit(Unit)
                        true
                    }
                    code > 0 -> throw IllegalStateException("billing setup failed: $code, state=${client.connectionState}")
                    else -> false
                }
            }
        }.retryWhen { _, attempt -> attempt < retries }
            .catch { e -> Logger.e(TAG, "billing connect failed: $e") }
        // The client is read again after the wait, so a disconnect in between makes requireNotNull
        // fail.
        return connection
            .map { requireNotNull(billingClient) }
            .take(1)
    }

    /**
     * Launches the purchase screen for the offer's token, tagged with the current user id. The
     * returned result is only logged; the purchase itself comes back through the listener in
     * connect.
     */
    suspend fun purchase(offer: ProductOffer) {
        val uid = UserContext.currentUserId()
        val clientFlow = billingClientFlow()
        clientFlow
            .map { client ->
                val activity = requireNotNull(ActivityProvider.currentActivity())
                val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(offer.productDetails)
                    .setOfferToken(offer.offerToken)
                    .build()
                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productParams))
                    .setObfuscatedAccountId(uid)
                    .build()
                client.launchBillingFlow(activity, params)
            }
            .catch { e -> Logger.e(TAG, "launchBillingFlow failed: $e") }
            .take(1)
            .onEach { result ->
                Logger.i(TAG, "launchBillingFlow($uid): ${result.responseCode} ${result.debugMessage}")
            }
            .collect()
    }

    /**
     * Once per start, after the client is ready, it redeems open in-app purchases and then handles
     * the newest subscription.
     */
    fun connectAndCheck(context: Context, lifecycleOwner: LifecycleOwner, userId: String) {
        connect(context, lifecycleOwner)
        lifecycleOwner.lifecycleScope.launch {
            billingClientFlow()
                .take(1)
                .onEach { client ->
                    checkInAppPurchase(client)
                    latestSubPurchase(client)
                }
                .collect()
        }
    }

    /**
     * Runs a user refresh for every purchased item, even one already acknowledged, but
     * acknowledges only those not yet acknowledged. A different account id is logged and does not
     * stop acknowledgement.
     */
    private fun acknowledgePurchase(p: Purchase) {
        val billingClient = billingClient ?: return
        if (p.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Logger.e(TAG, "acknowledgePurchases not accept: $p")
            return
        }
        val uid = p.accountIdentifiers?.obfuscatedAccountId
        if (uid != UserContext.currentUserId()) {
            Logger.e(
                TAG,
                "acknowledgePurchases with different uid:${UserContext.currentUserId()} -> $p"
            )
        }
        launchPurchaseSync()
        if (p.isAcknowledged) {
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(p.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == 0 && p.purchaseState == Purchase.PurchaseState.PURCHASED) {
                Logger.d(TAG) { "acknowledgePurchase ok: $p" }
                // Pulse to tell observers that a purchase was acknowledged
                processing.value = true
                processing.value = false
                // A second refresh after acknowledgement cancels the one started above.
                launchPurchaseSync()
                // The successful acknowledgement is recorded to Crashlytics as a non-fatal
                // exception carrying the order id and token.
                Firebase.crashlytics.recordException(
                    RuntimeException("AckWings OK.order(" + p.orderId + "),token(" + p.purchaseToken + ")")
                )
            } else {
                // On failure, it tracks an event and logs; no retry is made here.
                trackEvent("wingsAckPurchase") { "code=${billingResult.responseCode}, purchase=$p" }
                Logger.w(TAG) { "acknowledgePurchase failed ${billingResult.responseCode} ${billingResult.debugMessage}: $p" }
            }
        }
    }

    /**
     * Redeems each in-app purchase the store reports as owned. redeemPurchase itself skips items
     * that are not PURCHASED.
     */
    private suspend fun checkInAppPurchase(client: BillingClient) {
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()
        ) { res, purchases ->
            Logger.i(TAG, "checkInAppPurchase $res -> $purchases")
            for (purchase in purchases) {
                redeemPurchase(purchase)
            }
        }
    }

    private suspend fun latestSubPurchase(client: BillingClient) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
        val purchases = client.queryPurchasesAsync(params)
        // Only this app's subscriptions count, and the newest one by purchaseTime is used.
        val purchase = purchases.purchasesList
            .filter { it.packageName == app.packageName }
            .maxByOrNull { it.purchaseTime }
        if (purchase != null) {
            if (!purchase.isAcknowledged) {
                Logger.e(TAG, "checkSubPurchase not ack:$purchase")
                // An unacknowledged pending subscription is logged but not acknowledged. Its token
                // is still sent below.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase)
                }
            }
            obtainSocketClient().send(
                StartSubMessage(
                    UserContext.currentUserId(),
                    purchase.purchaseToken,
                    purchase.products.firstOrNull() ?: "wings_pdb"
                )
            )
            return
        }
        // Without an active subscription, the newest history record is reported only while this
        // remote config flag is on.
        if (!Firebase.remoteConfig.getBoolean("enableHistoryBillingSocket")) {
            return
        }
        val purchaseHistory = client.queryPurchaseHistory(
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType("subs")
                .build()
        )
        // Reports the most recent subscription ever bought, whether or not it is still active. An
        // empty or null history sends nothing.
        purchaseHistory.purchaseHistoryRecordList
            ?.maxByOrNull { it.purchaseTime }
            ?.let { historyRecord ->
                obtainSocketClient().send(
                    StartSubMessage(
                        UserContext.currentUserId(),
                        historyRecord.purchaseToken,
                        historyRecord.products.firstOrNull() ?: "wings_pdb"
                    )
                )
            }
    }

    /**
     * After this, billingClientFlow fails on the null client until connect builds a new one.
     */
    fun disconnect() {
        billingClient?.endConnection()
        billingClient = null
    }

    /**
     * The parameter named productId is passed as the product type, defaulting to subscriptions.
     * refresh only appears in the log.
     */
    suspend fun getProductFlow(
        com: PremiumProduct,
        productId: String = "subs",
        refresh: Boolean = true
    ): Flow<List<ProductOffer>> {
        // The returned flow emits one offer list at most, because billingClientFlow emits the
        // client only once.
        val clientFlow = billingClientFlow()
        return clientFlow.map { client ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(com.skuId)
                .setProductType(productId)
                .build()
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(listOf(product))
                .build()
            // A null details list is treated as empty, so an unknown product gives an empty offer
            // list rather than an error.
            val details = client.queryProductDetails(params).productDetailsList.orEmpty()
            Logger.d(TAG) { "productDetails(refresh=$refresh): $details" }
            details.flatMap { toProductOffers(it) }
        }
    }
}
