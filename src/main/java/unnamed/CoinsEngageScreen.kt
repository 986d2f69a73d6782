/*
 * Builds the parts of the coins screen: a nav graph of two routes, the coins page and the
 * transactions page, with a top-bar title and back action that follow the current route. Check-in
 * day cells and product cards draw from PackState and ProductItem, while the balance transition
 * and the sync-icon spin animate the balance display. The transactions list loads its first page
 * on entry and asks for the next page when its last row is composed.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.repo.coin.CoinCheckIn
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.user.coins.CoinsEngageViewModel
import pdb.app.wording.R as WordingR

/*
 * The pieces of the coins screen (CoinsEngageTopBarWithContent) that its composables call.
 */

private const val ROUTE_COINS = "coins"
/**
 * The title check and the graph use this same constant, so the route and the title stay in step.
 */
private const val ROUTE_TRANSACTIONS = "transactions"

/** A new balance slides in from below while the old one leaves upwards. */
val CountTransitionSpec: AnimatedContentTransitionScope<Int>.() -> ContentTransform = {
    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
}

/** One full turn of the sync icon. */
suspend fun CoinRefreshRotation(rotation: Animatable<Float, AnimationVector1D>) {
    // Snapping to 0 first makes each call spin a full turn: after one run ends at 360, a second
    // call without the snap would animate from 360 to 360 and not move.
    rotation.snapTo(0f)
    rotation.animateTo(360f, tween(600))
}

/** One day of the check-in strip: its reward and its day (or that it is ready). */
@Composable
fun ColumnScope.CheckInItemCardContent(checkIn: CoinCheckIn, index: Int, state: PackState) {
    Row(
        Modifier.align(Alignment.CenterHorizontally).padding(start = 12.dp, end = 12.dp, top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(state.coinIconUrl(), "coin", Modifier.requiredSize(20.dp))
        Text("+${checkIn.coins}", color = colorResource(R.color.orange_04), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
    // Both must hold: a day whose status is "ready" while today's check-in is not available still
    // shows its day label, in gray.
    val ready = checkIn.status == "ready" && state.checkInStatus().available
    // The day label uses checkIn.day when it is positive, else the position: a day of 0 at index 2
    // shows day 3.
    Text(
        text = if (ready) stringResource(WordingR.string.coin_collect_ready)
        else stringResource(WordingR.string.coin_check_in_day, checkIn.day.takeIf { it > 0 } ?: (index + 1)),
        modifier = Modifier.align(Alignment.CenterHorizontally).padding(8.dp, 8.dp, 8.dp, 12.dp),
        color = colorResource(if (ready) R.color.pbdgreen_04 else R.color.gray_04),
        fontSize = 12.sp,
    )
}

/** A store product: its coins, [text] below them and the price. */
@Composable
fun ProductCard(
    product: ProductItem,
    selected: Boolean,
    text: String?,
    top: Dp,
    bottom: Dp,
    accent: Color,
    onClick: (ProductItem) -> Unit,
) {
    // The border takes the accent colour only while selected, and a click anywhere on the card
    // hands this product back.
    Card(
        onClick = { onClick(product) },
        modifier = Modifier.fillMaxWidth().padding(6.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(1.dp, if (selected) accent else colorResource(R.color.gray_06)),
    ) {
        Text(
            product.coins.formatCount(),
            Modifier.align(Alignment.CenterHorizontally).padding(top = top),
            color = colorResource(R.color.orange_04), fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
        )
        // The middle line is left out for null or empty text, so the card gets shorter, while the
        // caller's top and bottom paddings frame the coins and the price.
        if (!text.isNullOrEmpty()) {
            Text(text, Modifier.align(Alignment.CenterHorizontally), color = colorResource(R.color.gray_04), fontSize = 12.sp)
        }
        // ProductItem.price is the store's price once known, else the server's price, else empty.
        Text(
            product.price,
            Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp, bottom = bottom),
            color = accent, fontSize = 14.sp,
        )
    }
}

/** The screen's title: "Coins", or "Transactions" on the transactions page. */
@Composable
fun BoxScope.CoinsEngageTopBarTitle(entryState: State<List<NavBackStackEntry>>, navController: NavHostController) {
    // Reading the observed back stack makes the title recompose on navigation, and an empty stack
    // falls back to the controller's current destination; any route but transactions, null
    // included, shows "Coins".
    val route = entryState.value.lastOrNull()?.destination?.route ?: navController.currentDestination?.route
    Text(
        stringResource(if (route == ROUTE_TRANSACTIONS) WordingR.string.transactions else WordingR.string.coins),
        Modifier.align(Alignment.Center),
        color = colorResource(R.color.gray_01), fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
    )
}

/** Back: out of the transactions page, else out of the screen. */
@Composable
fun BoxScope.CoinsEngageTopBarActions(navController: NavHostController, onRequestFinish: () -> Unit) {
    BackIcon(
        Modifier.align(Alignment.CenterStart).padding(8.dp).clickable {
            // With no previous entry the pop is not tried and the screen finishes; otherwise
            // popping goes from transactions back to coins, and a pop that returns false also
            // finishes.
            if (navController.previousBackStackEntry == null || !navController.popBackStack()) onRequestFinish()
        }
    )
}

/** The coins page and the transactions page. */
fun NavGraphBuilder.CoinsEngageNavGraph(
    coinState: PackState,
    coinPurchaseState: CoinPurchaseState?,
    adLoadState: AdLoadStateHolder,
    onPackClick: (pdb.app.repo.coin.CoinPack) -> Unit,
    onProductClick: ((IapProduct) -> Unit)?,
    viewModel: CoinsEngageViewModel,
    coinEngageNc: NavHostController,
    transactionViewModel: BalanceManagerViewModel,
) {
    composable(ROUTE_COINS) {
        // The callbacks forward to the coins view model, and the transactions link pushes onto
        // this page's controller so that back pops it.
        CoinsCheckInPage(
            state = coinState,
            coinPurchaseState = coinPurchaseState,
            adLoadState = adLoadState,
            onSyncCoinRequest = { viewModel.syncCoins() },
            toTransactionClick = { coinEngageNc.navigate(ROUTE_TRANSACTIONS) },
            onRequestCheckIn = { viewModel.checkIn() },
            onPackClick = onPackClick,
            onProductClick = onProductClick,
        )
    }
    // The transactions page reads its list from its own balance view model, not from coinState.
    composable(ROUTE_TRANSACTIONS) { CoinTransactionsPage(transactionViewModel) }
}

/** The coin transactions, newest first; the next page loads at the end of the list. */
@Composable
fun CoinTransactionsPage(viewModel: BalanceManagerViewModel) {
    val items = viewModel.transactions.collectAsState().value
    // Keyed on Unit, the first page loads once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    LazyColumn(Modifier.fillMaxSize().background(colorResource(R.color.content_bg))) {
        items(items.size) { i ->
            val t = items[i]
            // Keyed on the index, the request fires once per new last row: with 20 items row 19
            // asks for more, and once the list grows to 40, row 39 asks again.
            if (i == items.lastIndex) LaunchedEffect(i) { viewModel.load(more = true) }
            Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Column(Modifier.weight(1f)) {
                    Text(t.reason.orEmpty(), color = colorResource(R.color.gray_01), fontSize = 15.sp)
                    Text(TimestampFormatter.formatTime(t.createdAt), color = colorResource(R.color.gray_04), fontSize = 12.sp)
                }
                // Only positive amounts get a "+" and green; zero and negative amounts show
                // without a sign prefix, in gray_01.
                Text(
                    (if (t.amount > 0) "+" else "") + t.amount.formatCount(),
                    color = colorResource(if (t.amount > 0) R.color.pbdgreen_04 else R.color.gray_01),
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
