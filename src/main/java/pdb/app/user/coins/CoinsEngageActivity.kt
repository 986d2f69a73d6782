/*
 * Builds the coins screen in Compose and routes what the user does on it. onCreate connects the
 * billing client, starts loading the screen data and the store products, and then hands the three
 * view models, the ad state and three callbacks to CoinsEngageTopBarWithContent. Product taps go
 * to CoinPurchaseViewModel.purchase with this activity's billing client. Pack taps are dispatched
 * by pack type in onPackClick.
 */
package pdb.app.user.coins

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.ui.BaseActivity
import pdb.app.billing.PurchaseManager
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.repo.coin.CoinPack
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.CoinsEngageTopBarWithContent

/**
 * The coins page (Router.USER_BALANCE, the own profile's coins; extra "uid"): the balance and its
 * transactions, the daily check-in, the ways to earn coins and the coin products of the store.
 */
class CoinsEngageActivity : BaseActivity() {
    private val viewModel by viewModels<CoinsEngageViewModel>()
    private val transactionViewModel by viewModels<BalanceManagerViewModel>()
    private val coinPurchaseViewModel by viewModels<CoinPurchaseViewModel>()
    /**
     * Created with the activity and connected in onCreate. Every product purchase on this screen
     * goes through this one instance.
     */
    private val billing = PurchaseManager(consumable = true)

    /** The rewarded video of a "shortVideo" pack: this build has no ad unit for it. */
    private val adLoadState = MutableStateFlow(AdLoadState.NONE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Connected before the content is set, so the client is already connecting by the time the
        // first product tap can arrive.
        billing.connect(this, this)
        // Runs on every onCreate, including recreation after rotation. The view models, and the
        // state they last held, survive that recreation.
        viewModel.load()
        coinPurchaseViewModel.loadProducts()
        setContent {
            CoinsEngageTopBarWithContent(
                viewModel = viewModel,
                transactionViewModel = transactionViewModel,
                coinPurchaseViewModel = coinPurchaseViewModel,
                adLoadState = adLoadState,
                onRequestFinish = ::finish,
                onPackClick = ::onPackClick,
                onProductClick = { coinPurchaseViewModel.purchase(billing, it) },
            )
        }
    }

    private fun onPackClick(pack: CoinPack) {
        // A type not listed here does nothing. "tiktok" and "inviteFriends" also do nothing when
        // the pack has no link.
        when (pack.type) {
            "goPremium" -> Router.toGetWind(0)
            "tiktok" -> pack.link?.let { Router.tryRoute(Uri.parse(it)) }
            "inviteFriends" -> pack.link?.let {
                // Puts the pack link into the localized invite text and offers it as plain text
                // through the system chooser. The null title leaves the chooser's title to the
                // system.
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.coin_invite_text, it))
                startActivity(Intent.createChooser(send, null))
            }
            "shortVideo" -> {
                // The state is set to LOADING and then straight to ERROR, and a toast reports that
                // no video is available.
                adLoadState.value = AdLoadState.LOADING
                adLoadState.value = AdLoadState.ERROR
                AppToast.show(R.string.coin_no_video)
            }
        }
    }
}
