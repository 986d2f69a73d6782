package pdb.app.billing

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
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
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.billing.databinding.FragmentBillingSubscriberBinding
import pdb.app.profilebase.board.BoardDetailActivity
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import pdb.stub.MoneyRoutes

/** The premium sheet opened by its link shows the server's plans; Continue ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingSubscriberTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun plansFromServerSecondPreselectedContinueEndsUnpaid() {
        // The board activity for b1 is the host whose fragment manager the routed sheet is looked
        // up in.
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java).putExtra("id", "b1")
        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(Router.tryRoute("pdb:///get_my_wings/1"))
        var sheet: BillingSubscriberFragment? = null
        // sheet is reassigned on each round, so after the wait it holds the latest lookup. The
        // count check treats a missing sheet, view, list or adapter as zero.
        waitFor {
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<BillingSubscriberFragment>().firstOrNull()
            (sheet?.view?.findViewById<RecyclerView>(R.id.rvPlans)?.adapter?.itemCount ?: 0) == 3
        }
        val binding = FragmentBillingSubscriberBinding.bind(sheet!!.requireView())
        val plans = binding.rvPlans.adapter as BillingSubscriberFragment.PlansAdapter
        assertEquals(1, plans.selectedPosition)
        assertEquals("wings-quarterly", plans.getSelectedItem()!!.plan.id)
        assertEquals("Get 3 months for $19.99", binding.tvContinue.getText().toString())

        binding.tvContinue.performClick()
        // The click starts a purchase attempt that the test waits on until loading ends, since no
        // paid result arrives here.
        waitFor { !binding.tvContinue.isLoading() }
        assertFalse(binding.tvContinue.isLoading())
        assertTrue(sheet!!.isAdded)
        assertFalse(MoneyRoutes.isPremium(server, "u1"))
    }
}
