package pdb.app.fundation.coin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import pdb.app.base.ui.BaseViewModel
import pdb.app.billing.PurchaseManager
import pdb.app.repo.coin.CoinApi
import unnamed.CoinPurchaseState
import unnamed.ProductItem
import unnamed.TokenStore
import unnamed.checkError
import unnamed.launch

/** The coin products on sale (from the server) and their purchase through Play Billing. */
class CoinPurchaseViewModel : BaseViewModel() {
    private val api by lazy { TokenStore.retrofit().create(CoinApi::class.java) }
    private val purchaseState = MutableStateFlow(CoinPurchaseState())

    val uiState: StateFlow<CoinPurchaseState> = purchaseState

    fun loadProducts() = launch {
        val result = withContext(Dispatchers.IO) { api.getProducts() }
        result.error.checkError(false)
        purchaseState.value = purchaseState.value.copy(products = result.data.products.map { ProductItem(it) })
    }

    /** Starts the store's purchase of [product]; the coins come from the server once it is paid. */
    fun purchase(billing: PurchaseManager, product: ProductItem) {
        if (purchaseState.value.purchasing) return
        purchaseState.value = purchaseState.value.copy(purchasing = true)
        launch {
            try {
                billing.purchaseInApp(product.productId)
            } finally {
                purchaseState.value = purchaseState.value.copy(purchasing = false)
            }
        }
    }
}
