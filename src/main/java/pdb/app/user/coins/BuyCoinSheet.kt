/*
 * Shows a bottom sheet with the coin balance and a three-column grid of coin products to buy. Two
 * view models feed it: CoinsEngageViewModel supplies the balance state, and CoinPurchaseViewModel
 * supplies the product list and purchase state. Both are collected into the Compose content. A
 * product tap hands the PurchaseManager and the product to the purchase model.
 */
package pdb.app.user.coins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import pdb.app.base.R.color
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.billing.PurchaseManager
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.wording.R.string
import unnamed.CoinPurchaseState
import unnamed.PackState
import unnamed.ProductGridItem
import unnamed.ProductItem
import unnamed.rememberProductClickForwarder

/**
 * The coin store sheet ("/coins/buy": Router.showBuyCoins, link pdb:///buycoins): the balance and
 * the store's coin products of the coins screen, bought through PurchaseManager.purchaseInApp
 * (no store here: a purchase ends unpaid, nothing is granted).
 */
open class BuyCoinSheet : BaseBottomSheetDialogFragment() {
    private val coins by viewModels<CoinsEngageViewModel>()
    private val purchase by viewModels<CoinPurchaseViewModel>()
    /**
     * Made with the sheet and connected against the view lifecycle in onViewCreated; every product
     * tap passes it to the purchase model.
     */
    private val billing = PurchaseManager(consumable = true)

    /** The sheet's title. */
    open val titleRes: Int = string.coins

    /**
     * The content is Compose inside a ComposeView; both states are read with collectAsState, so a
     * change in either recomposes the sheet.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                CoinStoreSheetContent(
                    title = stringResource(titleRes),
                    state = coins.uiState.collectAsState().value,
                    purchaseState = purchase.uiState.collectAsState().value,
                    onProductClick = { purchase.purchase(billing, it) },
                )
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Billing is connected against the view's lifecycle owner, then the balance is synced and
        // the products are loaded.
        billing.connect(requireContext(), viewLifecycleOwner)
        coins.syncCoins()
        purchase.loadProducts()
    }
}

/** The title, the balance and the coin products (the coins screen's product cells). */
@Composable
fun CoinStoreSheetContent(
    title: String,
    state: PackState,
    purchaseState: CoinPurchaseState,
    onProductClick: (ProductItem) -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(colorResource(color.content_bg)).padding(16.dp)) {
        Text(title, color = colorResource(color.gray_01), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(string.coin_your_balance), Modifier.padding(top = 12.dp), color = colorResource(color.gray_02))
        Text(state.coinBalance.toString(), color = colorResource(color.gray_01), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.padding(top = 12.dp)) {
            // While products is null the grid is empty, so the sheet shows only the title and
            // balance until the products arrive.
            purchaseState.products?.let { products ->
                items(count = products.size) { i ->
                    ProductGridItem(
                        items = products,
                        state = state,
                        onProductClick = rememberProductClickForwarder(onProductClick),
                        coinProducts = products,
                        index = i,
                    )
                }
            }
        }
    }
}
