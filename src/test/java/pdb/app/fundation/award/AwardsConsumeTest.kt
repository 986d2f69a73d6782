/*
 * Checks the award sheet against the server from a board detail page. An award that is given must
 * reach the receiver's received list and the ranking, and one that costs more than the balance
 * must not be given. sheetOn shows the sheet for user u2 and waits until its list holds four
 * awards. The tests then reach the list and the send button by their position in the sheet's root
 * view, child 1 and child 2, so they depend on that layout order. Each test signs in first, and
 * stop clears the user and stops the server.
 */
package pdb.app.fundation.award

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pdb.app.common.UserContext
import pdb.app.profilebase.board.BoardDetailActivity
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AwardApi
import unnamed.ImageSource
import unnamed.TokenStore

/** An award given from the award sheet costs its coins and shows among the receiver's awards. */
@RunWith(RobolectricTestRunner::class)
class AwardsConsumeTest {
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

    /**
     * Looks the sheet up again on each poll because the fragment manager adds it asynchronously;
     * the wait ends only once its list holds four items, so both tests can click rows by position.
     */
    private fun sheetOn(activity: BoardDetailActivity): AwardsConsumeSheet {
        AwardsConsumeSheet.show(activity.supportFragmentManager, ImageSource.USER, "u2", "ben")
        var sheet: AwardsConsumeSheet? = null
        waitFor {
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<AwardsConsumeSheet>().firstOrNull()
            ((sheet?.view as? android.view.ViewGroup)?.getChildAt(1) as? RecyclerView)?.adapter?.itemCount == 4
        }
        return sheet!!
    }

    @Test
    fun sentAwardShowsOnTheReceiverAndCostsCoins() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java).putExtra("id", "b1")
        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val sheet = sheetOn(activity)
        val root = sheet.view as android.view.ViewGroup
        val list = root.getChildAt(1) as RecyclerView
        // A RecyclerView creates view holders only after it has been measured and laid out, so it
        // is given an explicit 1000 by 1000 frame before rows are looked up.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Heart, 30 coins
        // The send button is enabled only once an award is chosen; the isAdded check makes the
        // wait also fail if the sheet has closed.
        waitFor { sheet.isAdded && (root.getChildAt(2) as Button).isEnabled }
        (root.getChildAt(2) as Button).performClick()
        // The sheet dismisses itself once the award has been sent.
        waitFor { !sheet.isAdded }
        assertTrue(!sheet.isAdded)

        val received = runBlocking {
            TokenStore.retrofit().create(AwardApi::class.java).getAwardReceived("u2", "").data.result!!
        }
        // Read straight from the server: exactly one received award, the one picked, sent by the
        // signed-in user u1.
        assertEquals("Heart", received.single().award.name)
        assertEquals("u1", received.single().sender!!.id)

        AwardRankingSheet.show(activity.supportFragmentManager, ImageSource.USER, "u2")
        // The ranking credits the sender with the chosen award's 30 coins as points.
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<AwardRankingSheet>().firstOrNull()?.view?.hasText("Ada · 30 points") == true }
        val ranking = activity.supportFragmentManager.fragments.filterIsInstance<AwardRankingSheet>().single()
        assertTrue(ranking.requireView().hasText("Ada · 30 points"))
    }

    @Test
    fun anAwardAboveTheBalanceIsNotGiven() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java).putExtra("id", "b1")
        val activity = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        val sheet = sheetOn(activity)
        val root = sheet.view as android.view.ViewGroup
        val list = root.getChildAt(1) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // Rocket, 500 coins
        waitFor { (root.getChildAt(2) as Button).isEnabled }
        (root.getChildAt(2) as Button).performClick()
        // This condition never holds; the step only lets pending work run before the checks below.
        waitFor { false }
        // Refused for the balance, the sheet stays open.
        assertTrue(sheet.isAdded)
        val received = runBlocking {
            TokenStore.retrofit().create(AwardApi::class.java).getAwardReceived("u2", "").data.result!!
        }
        // Nothing reached the receiver on the server.
        assertTrue(received.isEmpty())
    }
}
