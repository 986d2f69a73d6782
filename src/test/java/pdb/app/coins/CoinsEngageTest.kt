/*
 * Runs CoinsEngageActivity for u1 with ada signed in and checks its Compose content against the
 * server's coin data. Each test takes the view models from the activity, waits on their states,
 * then recreates the activity so the screen is composed from those states before it asserts on
 * semantics texts. Clicks invoke the OnClick semantics action of the innermost matching node. The
 * server is then queried for the balance, for a second check-in and for the transactions.
 */
package pdb.app.coins

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import pdb.app.common.UserContext
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.repo.coin.CoinApi
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.user.coins.CoinsEngageActivity
import pdb.app.user.coins.CoinsEngageViewModel
import pdb.app.wording.R
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi

/** The coins screen (the own profile's coins): balance, the daily check-in once a day, products unpaid. */
// A tall screen, so the whole pack grid is laid out.
@Config(qualifiers = "w400dp-h1000dp")
@RunWith(RobolectricTestRunner::class)
class CoinsEngageTest {
    private lateinit var server: ApiServer
    /**
     * Set in start; activity reads through it, so after recreate it returns the new instance.
     */
    private lateinit var controller: ActivityController<CoinsEngageActivity>
    private val activity get() = controller.get()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
        val intent = Intent(app, CoinsEngageActivity::class.java).putExtra("uid", "u1")
        controller = Robolectric.buildActivity(CoinsEngageActivity::class.java, intent).setup()
    }

    @After
    fun stop() {
        // Finishes the controller's current activity, which may be the recreated one.
        activity.finish()
        UserContext.clear()
        server.stop()
    }

    /**
     * Defaults to the decor view of the current activity, so callers need not pass one.
     */
    private fun roots(v: View = activity.window.decorView): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        return roots().flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.texts(): List<String> =
        listOfNotNull(config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }) + children.flatMap { it.texts() }

    /**
     * Matches one node's own joined text exactly, unlike texts, which also gathers descendants;
     * shows("120") does not match a node reading "1200".
     */
    private fun shows(s: String) = nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == s }

    /** Clicks the innermost clickable that shows [s], once it is laid out. */
    private fun click(s: String) {
        // Evaluated again on every call, since recomposition can replace nodes between the wait
        // and the click.
        val target = { nodes().lastOrNull { it.config.contains(SemanticsActions.OnClick) && s in it.texts() } }
        settle { target() != null }
        target()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * At most 250 rounds of 20 ms looper time and a 20 ms sleep, about 10 s. It returns without
     * failing when until never holds.
     */
    private fun settle(until: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            // Compose lays out on draw, which Robolectric does not do: lay out as a frame would.
            roots().forEach { (it as View).requestLayout() }
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun serverCoins() = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getCoins("u1").data.coins }

    /**
     * Composes the screen again from its view models' current states (kept across the
     * recreation): after other Compose tests in this JVM, Robolectric sends no more frames.
     */
    private fun recompose() {
        controller.recreate()
    }

    @Test
    fun balanceAndDailyCheckInAddsTheRewardOncePerDay() {
        val ready = app.getString(R.string.coin_collect_ready)
        val coins = ViewModelProvider(activity)[CoinsEngageViewModel::class.java]
        // Starts from 120 coins with today's check-in still available.
        settle { coins.uiState.value.coinBalance == 120 && coins.uiState.value.checkIns.available }
        recompose()
        settle { shows("120") && shows(ready) }
        assertTrue(shows("120"))
        click(ready)
        // The check-in adds 5, so 120 + 5 = 125, and no check-in is available after it.
        settle { coins.uiState.value.coinBalance == 125 && !coins.uiState.value.checkIns.available }
        recompose()
        settle { shows("125") }
        assertTrue(shows("125"))
        assertFalse(shows(ready))
        assertEquals(125, serverCoins())
        // A second check-in today is refused by the server; the reward is among the transactions.
        val again = runBlocking { TokenStore.retrofit().create(CoinApi::class.java).checkIn("u1") }
        // The refusal leaves the balance at 125.
        assertEquals("E409003", again.error.code)
        assertEquals(125, serverCoins())
        // load is called explicitly, and the list is read once three transactions have arrived.
        val transactions = ViewModelProvider(activity)[BalanceManagerViewModel::class.java].apply { load() }
        settle { transactions.transactions.value.size == 3 }
        assertEquals(listOf("Welcome", "Daily check-in", "Daily check-in"), transactions.transactions.value.map { it.reason })
        // The last transaction is a check-in of 5 coins, matching the rise from 120 to 125.
        assertEquals(5, transactions.transactions.value.last().amount)
    }

    @Test
    fun coinProductPurchaseEndsUnpaid() {
        val purchase = ViewModelProvider(activity)[CoinPurchaseViewModel::class.java]
        // Products must load before a pack can be clicked.
        settle { purchase.uiState.value.products != null }
        recompose()
        click("$0.99")
        settle { !purchase.uiState.value.purchasing }
        assertFalse(purchase.uiState.value.purchasing)
        // An unpaid purchase leaves the server balance at 120.
        assertEquals(120, serverCoins())
    }
}
