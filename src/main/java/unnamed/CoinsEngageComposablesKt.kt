/*
 * Builds a coin screen in Jetpack Compose from a balance row, a horizontal strip of daily
 * check-ins, and a three-column grid of coin packs followed by purchasable products.
 * CoinsEngageTopBarWithContent owns the navigation controller, collects the UI state of
 * CoinsEngageViewModel and CoinPurchaseViewModel, and passes that state with the callbacks into
 * CoinsEngageNavGraph. CoinsCheckInPage takes its data only through its PackState and
 * CoinPurchaseState parameters and reports user actions only through callbacks. The only state it
 * keeps is local to the UI: a rotation animatable, the list scroll position and an ad-pack click
 * flag, all remembered for as long as the page stays in composition.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import pdb.app.base.R.color
import pdb.app.repo.coin.CoinPack
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.user.R.drawable
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.user.coins.CoinsEngageViewModel
import pdb.app.wording.R.string
import pdb.app.base.R

/**
 * Draws a 48dp circle that is green when checked and gray otherwise, and draws the check icon only
 * when checked. The caller's modifier is applied before the size, clip and background, so padding
 * the caller adds sits outside the circle.
 */
@Composable
fun CheckBox(isCheck: Boolean = false, modifier: Modifier = Modifier) {
    val box = Modifier.size(48.dp, 48.dp).clip(RoundedCornerShape(percent = 50))
    val bgColor = if (isCheck) colorResource(id = color.pbdgreen_04) else colorResource(id = color.gray_06)
    Box(modifier = modifier.then(box.background(bgColor)), contentAlignment = Alignment.TopStart) {
        if (isCheck) {
            Icon(imageVector = ImageVector.vectorResource(id = drawable.ic_premium_check),
                tint = colorResource(id = color.content_bg),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center))
        }

    }
}
@Composable
fun CoinsCheckInPage(
    state: PackState,
    coinPurchaseState: CoinPurchaseState?,
    adLoadState: AdLoadStateHolder,
    onSyncCoinRequest: () -> Unit,
    toTransactionClick: () -> Unit,
    onRequestCheckIn: () -> Unit,
    onPackClick: (CoinPack) -> Unit,
    onProductClick: ((IapProduct) -> Unit)? = null,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(color.content_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = stringResource(string.balance),
            modifier = Modifier.padding(16.dp),
            color = colorResource(color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold)
        // The value is remembered and then overwritten on every recomposition, so it always
        // mirrors the latest state.coinBalance. AnimatedContent keys on it, so a change such as
        // 120 to 150 plays CountTransitionSpec.
        var coinCount by remember { mutableIntStateOf(state.coinBalance) }
        coinCount = state.coinBalance

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Starts at 0 and survives recomposition. The sync icon below reads its value as its
            // rotation angle.
            val refreshRotate = remember { Animatable(0f) }
            AsyncImage(
                model = state.coinImage,
                contentDescription = "coin",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .requiredSize(48.dp)
            )
            val coroutineScope = rememberCoroutineScope()
            // weight(1f) gives this clickable group all the width left in the row, which pushes
            // the transactions label and the arrow to the end.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The sync request is sent first, and refreshRotate is then handed to
                        // CoinRefreshRotation in a coroutine. Because that scope is tied to the
                        // composition, leaving the page cancels the coroutine.
                        onSyncCoinRequest()
                        coroutineScope.launch { CoinRefreshRotation(refreshRotate) }
                    }
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AnimatedContent(
                    targetState = coinCount,
                    transitionSpec = CountTransitionSpec,
                    label = "",
                ) { targetCount ->
                    CoinsEngageComposables.animatedTextLambda(this, targetCount)
                }
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_sync),
                    contentDescription = "sync coin",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 4.dp)
                        .rotate(refreshRotate.value)
                        .requiredSize(24.dp),
                    tint = colorResource(color.gray_04)
                )
            }
            // Only this label is clickable; the arrow icon after it has no click handler.
            Text(
                text = stringResource(id = string.transactions),
                modifier = Modifier
                    .clickable { toTransactionClick() }
                    .align(Alignment.CenterVertically)
                    .padding(vertical = 12.dp),
                color = colorResource(id = color.gray_04),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold

            )
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_16),
                contentDescription = "sync coin",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .requiredSize(24.dp),
                tint = colorResource(color.gray_04)
            )
        }
        Text(
            text = stringResource(string.coin_free_daily),
            modifier = Modifier.padding(start = 16.dp, top = 32.dp),
            color = colorResource(color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )
        val checkInListState = rememberLazyListState()
        LazyRow(
            state = checkInListState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),

            ) {
            // This leading item takes lazy index 0, so every check-in sits one lazy index later,
            // which the scroll target below depends on.
            item(content = CoinsEngageComposables.itemSpacerLambda)
            val results = state.checkIns.results
            // CheckInItemContent receives the whole results list and state, not a single entry. It
            // returns a lambda that is then invoked with the item scope and index i.
            items(results.size) { i ->
                CheckInItemContent(
                    results,
                    state,
                    onRequestCheckIn
                )(this, i)
            }
            item(content = CoinsEngageComposables.trailingSpacerLambda)
        }
        // indexOfFirst already gives -1 when nothing matches, so the let leaves every value
        // unchanged. When every check-in is collected, or the list is empty, idx is -1 and target
        // becomes 0, the leading item.
        val idx =
            state.checkIns.results.indexOfFirst { it.status != "collected" }.let { if (it < 0) -1 else it }
        // Lazy index 0 is the BoxBackground item, so results[i] sits at lazy index i + 1. With
        // statuses [collected, collected, pending], target is 3, which is the lazy slot of
        // results[2].
        val target = (idx + 1).coerceAtLeast(0)
        // Scrolls once to the first check-in that is not yet collected
        LaunchedEffect(key1 = "checkInScroll") {
            // The constant key means the effect starts once per entry into composition. It uses
            // the target computed at that first composition, so check-in statuses that arrive or
            // change later do not scroll the list again.
            checkInListState.animateScrollToItem(target)
        }
        Text(
            text = stringResource(string.coin_packs),
            modifier = Modifier.padding(start = 16.dp, top = 32.dp),
            color = colorResource(color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
        )

        // A single flag shared by every pack item in the grid. It is passed as MutableState so
        // items can both read and set it, and it resets when the page leaves composition.
        val isAdPackClick = remember { mutableStateOf(false) }
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Packs are emitted first and products afterwards into the same three-column grid.
            // With 5 packs, the second row holds packs 3 and 4, and the first product fills its
            // third cell.
            val packs = state.packs
            items(
                count = packs.size,
                contentType = CoinPackItemKey(packs)::invoke,
            ) { i ->
                // A item occupies a cell,
                // and is laid out from left to right within LazyVerticalGrid.
                CoinPackGridItem(
                    items = packs,
                    adLoadState = adLoadState,
                    onPackClick = onPackClick,
                    isAdPackClick = isAdPackClick,
                    state = state,
                    index = i
                )
            }
            // items for IAP product
            coinPurchaseState?.products?.let { products ->
                items(
                    count = products.size,
                ) { i ->
                    ProductGridItem(
                        items = products,
                        state = state,
                        onProductClick = rememberProductClickForwarder(onProductClick),
                        coinProducts = products,
                        index = i
                    )
                }
            }
        }
    }
}
/**
 * Hosts the top bar and a NavHost that starts at "coins", and feeds it the collected states and
 * callbacks. The nav controller is created here, so the title, the navigation action and the graph
 * all share one back stack.
 */
@Composable fun CoinsEngageTopBarWithContent(
    viewModel: CoinsEngageViewModel,
    transactionViewModel: BalanceManagerViewModel,
    coinPurchaseViewModel: CoinPurchaseViewModel,
    adLoadState: AdLoadStateHolder,
    onRequestFinish: () -> Unit,
    onPackClick: (CoinPack) -> Unit,
    onProductClick: ((IapProduct) -> Unit)? = null,
) {
    // Collecting the back stack as state lets CoinsEngageTopBarTitle recompose whenever the
    // destination changes.
    val navController = rememberNavController()
    val entryState = navController.currentBackStack.collectAsState()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(color.content_bg)),
                title = { CoinsEngageTopBarTitle(entryState, navController) },
                navigation = {
                    CoinsEngageTopBarActions(
                        navController = navController,
                        onRequestFinish = onRequestFinish,
                    )
                },
            )
        },
        bottomBar = {},
        containerColor = colorResource(color.window_bg),
        content = { innerPadding ->
            val state = viewModel.uiState.collectAsState().value
            val coinPurchaseState = coinPurchaseViewModel.uiState.collectAsState().value

            NavHost(
                navController = navController,
                startDestination = "coins",
                modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
            ) {
                // Both collected states are read inside the content lambda, so each new uiState
                // emission recomposes the graph. Only the top inner padding is applied, which
                // matches the empty bottom bar.
                CoinsEngageNavGraph(
                    coinState = state,
                    coinPurchaseState = coinPurchaseState,
                    adLoadState = adLoadState,
                    onPackClick = onPackClick,
                    onProductClick = onProductClick,
                    viewModel = viewModel,
                    coinEngageNc = navController,
                    transactionViewModel = transactionViewModel
                )
            }
        }
    )
}
