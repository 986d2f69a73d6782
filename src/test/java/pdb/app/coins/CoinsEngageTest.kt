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
import org.robolectric.annotation.Config
import pdb.app.common.UserContext
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.repo.coin.CoinApi
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.coins.CoinsEngageActivity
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
    private lateinit var activity: CoinsEngageActivity
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
        val intent = Intent(app, CoinsEngageActivity::class.java).putExtra("uid", "u1")
        activity = Robolectric.buildActivity(CoinsEngageActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() {
        activity.finish()
        UserContext.clear()
        server.stop()
    }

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

    private fun shows(s: String) = nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == s }

    /** Clicks the innermost clickable that shows [s], once it is laid out. */
    private fun click(s: String) {
        val target = { nodes().lastOrNull { it.config.contains(SemanticsActions.OnClick) && s in it.texts() } }
        settle { target() != null }
        target()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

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

    @Test
    fun balanceAndDailyCheckInAddsTheRewardOncePerDay() {
        val ready = app.getString(R.string.coin_collect_ready)
        settle { shows("120") && shows(ready) }
        assertTrue(shows("120"))
        click(ready)
        settle { shows("125") && !shows(ready) }
        assertTrue(shows("125"))
        assertEquals(125, serverCoins())
        assertFalse(shows(ready))
        // A second check-in today is refused by the server.
        val again = runBlocking { TokenStore.retrofit().create(CoinApi::class.java).checkIn("u1") }
        assertEquals("E409003", again.error.code)
        assertEquals(125, serverCoins())
    }

    @Test
    fun transactionsAndCoinProductPurchaseEndsUnpaid() {
        val purchase = ViewModelProvider(activity)[CoinPurchaseViewModel::class.java]
        settle { purchase.uiState.value.products != null }
        // The transactions page (the seeded ones) and back.
        click(app.getString(R.string.transactions))
        settle { shows("Welcome") }
        assertTrue(shows("Daily check-in"))
        activity.onBackPressedDispatcher.onBackPressed()
        click("$0.99")
        settle { !purchase.uiState.value.purchasing }
        assertFalse(purchase.uiState.value.purchasing)
        assertEquals(120, serverCoins())
    }
}
