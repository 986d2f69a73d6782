/*
 * Holds the whole coins screen state in one PackState flow and fills it from the user and coin
 * APIs. load fetches the balance, the check-ins and the packs in parallel, syncCoins reads only
 * the balance again, and checkIn claims the day's reward and then reads the check-ins again. Each
 * balance change goes through setBalance, which also writes the value to CoinsManager, so that
 * shared holder matches uiState.
 */
package pdb.app.user.coins

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showSuccess
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.repo.coin.CoinApi
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AppContext
import unnamed.CoinsManager
import unnamed.PackState
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.checkError
import unnamed.launch

/** The coins screen: the balance, the daily check-in strip and the ways to earn coins. */
class CoinsEngageViewModel : BaseViewModel() {
    /**
     * Both API clients are created on first use from the Retrofit instance that TokenStore
     * provides.
     */
    private val userApi by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val coinApi by lazy { TokenStore.retrofit().create(CoinApi::class.java) }
    private val packState = MutableStateFlow(PackState())
    /**
     * Guards checkIn, so that only one check-in request is in flight at a time.
     */
    private var checkingIn = false

    val uiState: StateFlow<PackState> = packState

    /**
     * Read again on each request, so a call uses whoever is the current user at that moment.
     */
    private fun uid() = UserContext.currentUserId()

    fun load() = launch {
        packState.value = packState.value.copy(loadState = AdLoadState.LOADING)
        try {
            // The three requests run at the same time. If one throws, withContext cancels the
            // others and rethrows the failure into the catch below.
            withContext(Dispatchers.IO) {
                val balance = async { userApi.getCoins(uid()) }
                val checkIns = async { coinApi.getCheckIns(uid()) }
                val packs = async { coinApi.getPacks() }
                // Packs are awaited first, and check-ins are awaited while the copy's arguments
                // are built. If either fails, the state is left alone apart from the ERROR set in
                // the catch.
                val data = packs.await().also { it.error.checkError(false) }.data
                packState.value = packState.value.copy(
                    checkIns = checkIns.await().also { it.error.checkError(false) }.data,
                    packs = data.packs,
                    coinImage = data.coinImage,
                    coinIcon = data.coinIcon,
                    productTip = data.productTip,
                    loadState = AdLoadState.SUCCESS,
                )
                // The balance is applied after the packs. A failing balance request therefore
                // keeps the new packs on screen, but loadState ends as ERROR.
                setBalance(balance.await().also { it.error.checkError(false) }.data.coins)
            }
        } catch (e: Exception) {
            packState.value = packState.value.copy(loadState = AdLoadState.ERROR)
            // Rethrown, so the launch wrapper still sees the failure after the state has been
            // marked.
            throw e
        }
    }

    /** Reads the balance again (the sync icon). */
    fun syncCoins() = launch {
        val result = withContext(Dispatchers.IO) { userApi.getCoins(uid()) }
        result.error.checkError()
        setBalance(result.data.coins)
    }

    /** Takes today's check-in: the server adds its reward once a day. */
    fun checkIn() {
        // A tap does nothing while a check-in is pending or when today's check-in is not
        // available.
        if (checkingIn || !packState.value.checkInStatus().available) return
        // Set before launching, so a second tap that comes before the coroutine starts is rejected
        // as well.
        checkingIn = true
        launch {
            try {
                val result = withContext(Dispatchers.IO) { coinApi.checkIn(uid()) }
                result.error.checkError()
                setBalance(result.data.coins)
                AppToast.showSuccess(AppContext.get().getString(R.string.coin_check_in_reward, result.data.reward))
                // The check-ins are read again after the reward, so uiState shows the check-in
                // just taken. If this read fails, the new balance stays applied.
                val checkIns = withContext(Dispatchers.IO) { coinApi.getCheckIns(uid()) }
                checkIns.error.checkError(false)
                packState.value = packState.value.copy(checkIns = checkIns.data)
            } finally {
                // Cleared on success and on failure alike, so a failed check-in can be tried
                // again.
                checkingIn = false
            }
        }
    }

    private fun setBalance(coins: Int) {
        packState.value = packState.value.copy(coinBalance = coins)
        // Stored under the key "UserCoin" as a Long.
        CoinsManager.instance.update("UserCoin", coins.toLong())
    }
}
