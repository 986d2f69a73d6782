package pdb.app.billing

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.common.UserContext
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.stub.ApiServer
import pdb.stub.MoneyRoutes
import unnamed.LocalPrefs

/**
 * The intro offer's gating: a user who is not premium gets the server's offer, whose countdown and
 * cooldown are stored; a premium user is never asked. (With no store, no alert follows.)
 */
@RunWith(RobolectricTestRunner::class)
class PremiumOfferCheckerTest {
    private lateinit var server: ApiServer
    /**
     * createUnsafe builds a registry without main-thread checks, and setting RESUMED hands
     * checkAndShowOffer an owner that is already active.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    private fun check(email: String, password: String): String {
        signInOnServer(email, password)
        val user = UserContext.current()
        // runBlocking lets the check finish before any pref is read.
        runBlocking { PremiumOfferChecker(user, PurchaseManager()).checkAndShowOffer(owner) }
        return user.userId()
    }

    @Test
    fun notPremiumGetsTheServersOfferCountdown() {
        val uid = check("ada@example.com", "ada-pass")
        assertTrue(LocalPrefs.instance().getLong("countDownEndIn$uid") > System.currentTimeMillis())
        // The stored cooldown is 86,400 s × 2 × 1000 = 172,800,000 ms, that is two days.
        assertEquals(86_400L * 2 * 1000, LocalPrefs.instance().getLong("OfferCoolDown$uid"))
    }

    @Test
    fun premiumUserIsNotOffered() {
        // Ben is u2 in these tests; marking him premium before he signs in means the check starts
        // from a premium user, so the countdown key is expected to read 0 rather than a future
        // time.
        MoneyRoutes.setPremium(server, "u2", true)
        val uid = check("ben@example.com", "ben-pass")
        assertEquals(0L, LocalPrefs.instance().getLong("countDownEndIn$uid"))
    }
}
