/*
 * Checks the buy-coins sheet shown over home, reached both from a launch link and from the router,
 * and the two outcomes of the recharge route. Each test builds LauncherActivity, then builds
 * HomeActivity from the intent the launcher started, and records both controllers so that stop
 * destroys them. The sheet's content is Compose and is read through the semantics trees of the
 * view roots under the dialog's decor view. settle stands in for frames by idling the looper and
 * requesting layout on those roots.
 */
package pdb.app.coins

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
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
import pdb.app.HomeActivity
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.login.LauncherActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.app.user.coins.BuyCoinSheet
import pdb.app.user.coins.CoinsEngageViewModel
import pdb.app.user.coins.RechargeCoinSheet
import pdb.app.wording.R
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.RouteNavigator

/** pdb:///buycoins over home (from the launcher): balance and products, a purchase ends unpaid; the recharge sheet. */
@Config(qualifiers = "w400dp-h1000dp")
@RunWith(RobolectricTestRunner::class)
class CoinSheetsTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers of the activities a test builds, destroyed in stop before the server goes down.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun start() {
        server = startStandInServer()
        RouteNavigator.init(app)
        // Onboarding flags are reset before sign-in, so every test starts from the same onboarding
        // state.
        OnBoarding.finishedUserIds().clear()
        OnBoarding.setActive(false)
        OnBoarding.setShown(false)
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        opened.forEach { it.destroy() }
        UserContext.clear()
        server.stop()
    }

    /**
     * Collects the Compose roots under v depth first; a root's own children are not searched.
     */
    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Flattens all semantics nodes of the sheet's dialog, each parent before its children, from
     * the unmerged tree so that each text stays on its own node.
     */
    private fun nodes(sheet: DialogFragment): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        return roots(sheet.requireDialog().window!!.decorView).flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Texts of a node and of all its descendants. A node with several Text values becomes one
     * string joined with the default separator.
     */
    private fun SemanticsNode.texts(): List<String> =
        listOfNotNull(config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }) + children.flatMap { it.texts() }

    /**
     * At most 250 rounds of 20 ms looper time, a layout request and a 20 ms sleep, about 10 s. It
     * returns silently on timeout, so callers assert afterwards.
     */
    private fun settle(sheet: DialogFragment, until: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            // Layout is requested on each Compose root so that pending composition is measured, as
            // a frame would do.
            roots(sheet.requireDialog().window!!.decorView).forEach { (it as View).requestLayout() }
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Text of every TextView under v, the view-based counterpart of texts on semantics nodes.
     */
    private fun texts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * u1's balance as the server holds it, independent of any screen state.
     */
    private fun serverCoins() = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getCoins("u1").data.coins }

    @Test
    fun buyCoinsLinkShowsTheSheetOverHomeAndAPurchaseEndsUnpaid() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("pdb:///buycoins"))
        // The launcher receives the link, and home is then built from the intent the launcher
        // started.
        opened += Robolectric.buildActivity(LauncherActivity::class.java, link).setup()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).also { opened += it }.setup().get()
        waitFor { home.supportFragmentManager.findFragmentByTag("BuyCoinSheet") != null }
        val sheet = home.supportFragmentManager.findFragmentByTag("BuyCoinSheet") as BuyCoinSheet
        // Gathers the nodes again on every call, so it sees recompositions.
        val shows = { s: String -> nodes(sheet).any { s in it.texts() } }
        val coins = ViewModelProvider(sheet)[CoinsEngageViewModel::class.java]
        val purchase = ViewModelProvider(sheet)[CoinPurchaseViewModel::class.java]
        // Waits for a balance of 120 and a product list in the view models before checking the
        // screen.
        settle(sheet) { coins.uiState.value.coinBalance == 120 && purchase.uiState.value.products != null }
        // Composed again from the loaded states: after other Compose tests in this JVM, Robolectric sends no frames.
        (sheet.requireView() as ComposeView).run { disposeComposition(); createComposition() }
        settle(sheet) { shows("120") && shows("$0.99") }
        assertTrue(shows("120"))
        // last picks the innermost clickable: a parent comes earlier in nodes and also contains
        // its child's texts.
        val buy = nodes(sheet).last { it.config.contains(SemanticsActions.OnClick) && "$0.99" in it.texts() }
        buy.config[SemanticsActions.OnClick].action!!.invoke()
        // The purchase ends unpaid, so the server balance stays at 120.
        settle(sheet) { !purchase.uiState.value.purchasing }
        assertFalse(purchase.uiState.value.purchasing)
        assertEquals(120, serverCoins())

        // an unknown scene keeps the router's toast; the award scene opens the recharge sheet
        assertFalse(Router.tryRoute("pdb:///recharge/nothing"))
        shadowOf(Looper.getMainLooper()).idle()
        // The toast is found as a TextView under home's decor view and matched against the wording
        // string.
        assertTrue(texts(home.window.decorView).contains(home.getString(R.string.default_app_not_compatible_toast)))
        assertTrue(Router.tryRoute("pdb:///recharge/award"))
        waitFor { home.supportFragmentManager.findFragmentByTag("RechargeCoinSheet") != null }
        assertTrue(home.supportFragmentManager.findFragmentByTag("RechargeCoinSheet") is RechargeCoinSheet)
    }

    @Test
    fun buyCoinsRouteShowsTheSheetAndCountsAsHandled() {
        // Launched without a link, so the sheet can only come from the route tried below.
        opened += Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).also { opened += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // tryRoute returns true when a route handled the link.
        assertTrue(Router.tryRoute("pdb:///buycoins"))
        waitFor { home.supportFragmentManager.findFragmentByTag("BuyCoinSheet") != null }
        assertTrue(home.supportFragmentManager.findFragmentByTag("BuyCoinSheet") is BuyCoinSheet)
    }
}
