/*
 * Loads what the premium sheet shows from the app's server and exposes it as flows. powerData
 * fetches the premium members while none have arrived and hides the empty start value. loadPlans
 * fetches the premium product and publishes its plans at once. It then waits a bounded time for
 * the store's offers from the given PurchaseManager and republishes each plan with its matching
 * offer. The plans flow keeps its last list through loading and error states.
 */
package pdb.app.billing

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pdb.app.base.ui.BaseViewModel
import pdb.app.repo.user.User
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.PremiumProduct as PlanProduct
import unnamed.Resource
import unnamed.TokenStore
import unnamed.launch
import unnamed.loadStateOf

/**
 * The premium sheet: the plans of the server's premium product (each with its store offer once
 * the store answers for it) and the premium users shown above them.
 */
class BillingSubscriberViewModel : BaseViewModel() {
    /**
     * Created on first use, from the retrofit instance that TokenStore supplies.
     */
    private val api by lazy { TokenStore.retrofit().create(OfferApi::class.java) }
    private val plans = MutableStateFlow(Resource<List<PlanProduct>>(AdLoadState.NONE))
    private val power = MutableStateFlow<PremiumPower?>(null)
    private var loadJob: Job? = null

    fun plans(): Flow<Resource<List<PlanProduct>>> = plans

    /**
     * Each call made while no members have arrived launches a request. A reply with a non-empty
     * error code leaves the value null, and filterNotNull keeps collectors waiting until a request
     * succeeds.
     */
    fun powerData(): Flow<PremiumPower> {
        if (power.value == null) {
            launch {
                val result = withContext(Dispatchers.IO) { api.powerUsers() }
                if (result.error.code.isEmpty()) power.value = result.data
            }
        }
        return power.filterNotNull()
    }

    fun loadPlans(billing: PurchaseManager) {
        // Only the latest load may write plans, so the previous one is cancelled before a new one
        // starts.
        loadJob?.cancel()
        loadJob = launch {
            plans.value = Resource(AdLoadState.LOADING, plans.value.data)
            // A thrown failure becomes null and is handled like a server error, so the previous
            // list stays.
            val result = runCatching { withContext(Dispatchers.IO) { api.fetchProduct() } }.getOrNull()
            if (result == null || result.error.code.isNotEmpty()) {
                plans.value = Resource(AdLoadState.ERROR, plans.value.data)
                return@launch
            }
            val product = result.data
            val list = product.plans.map { PlanProduct(product, it) }
            plans.value = Resource(loadStateOf(list), list)
            // The store's offers replace the server's wording of the plans it sells.
            val offers = withTimeoutOrNull(STORE_TIMEOUT) {
                billing.getProductFlow(product).firstOrNull()
            }.orEmpty()
            AppLog.d("Billing") { "store offers ${offers.size} for ${product.skuId}" }
            // Each plan takes the first offer whose base plan id equals its own, or null. With
            // plans m1 and m12 and one offer for m12, only m12 gets it. A timeout or an empty
            // answer leaves the server's plans.
            if (offers.isNotEmpty()) {
                plans.value = Resource(AdLoadState.SUCCESS, list.map { plan ->
                    plan.copy(offer = offers.firstOrNull { it.basePlanId == plan.plan.id })
                })
            }
        }
    }

    companion object {
        private const val STORE_TIMEOUT = 10_000L
    }
}

/** Premium members shown on the sheet. */
@Keep
data class PremiumPower(@SerializedName("users") val users: List<User> = emptyList())
