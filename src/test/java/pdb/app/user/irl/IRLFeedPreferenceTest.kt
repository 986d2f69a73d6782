/*
 * Checks the IRL feed preference screen against the local ApiServer. A pick made through the UI
 * must reach the server. An option the server refuses must leave the stored filter unchanged and
 * put the view model's update state into ERROR. Server state is read back directly through IRLApi
 * by selected(), using the sign-in made in setup.
 */
package pdb.app.user.irl

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.base.common.Cache
import pdb.app.base.wigets.ActionCell
import pdb.app.hasText
import pdb.app.repo.irl.Option
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.user.irl.preference.IRLFeedPreferenceActivity
import pdb.app.user.irl.preference.IRLFeedPreferenceViewModel
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.IRLApi
import unnamed.TokenStore

/** The IRL feed preferences load the user's filters from the server and save a changed one there. */
@RunWith(RobolectricTestRunner::class)
class IRLFeedPreferenceTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ben@example.com", "ben-pass")
        // Filters an earlier test cached would show before the server answers, and that late
        // answer would then overwrite the pick.
        Cache.lruCache(Cache.Type.RESPONSE).remove("irlFiltersu2")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Fetches the filters fresh from the server and returns the selected value of the filter with
     * the given id. Throws if the result is null or if no filter has that id.
     */
    private fun selected(id: String) = runBlocking {
        TokenStore.retrofit().create(IRLApi::class.java).getFilters().data.result!!.first { it.id == id }.selected
    }

    /**
     * Depth-first search of the view tree for the first ActionCell that hasText matches. Returns
     * null when none exists yet, and the waits below rely on that.
     */
    private fun View.cellWith(text: String): View? = when {
        this is ActionCell && hasText(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).cellWith(text) }
        else -> null
    }

    @Test
    fun friendFilterPickedIsSavedOnTheServer() {
        val activity = Robolectric.buildActivity(IRLFeedPreferenceActivity::class.java).setup().get()
        val friends = activity.findViewById<View>(R.id.friendsAction)!!
        waitFor { friends.hasText("Everyone") }
        assertTrue(friends.hasText("Everyone"))

        // Opens the friends filter's options. The option cells appear asynchronously, so the test
        // waits for the "Women" cell before clicking it.
        friends.performClick()
        val root = activity.window.decorView
        waitFor { root.cellWith("Women") != null }
        root.cellWith("Women")!!.performClick()

        waitFor { friends.hasText("Women") }
        assertTrue(friends.hasText("Women"))
        // Picking the "Women" cell must store "female" as the gender filter's value on the server.
        assertEquals("female", selected("gender"))
    }

    @Test
    fun unknownOptionIsRefusedAndNothingChanges() {
        val activity = Robolectric.buildActivity(IRLFeedPreferenceActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[IRLFeedPreferenceViewModel::class.java]
        // Skips the UI and sends, for the region filter, an option value the server refuses.
        model.selectFilterOption("region", Option("Mars", "mars"))
        waitFor { model.uiState.value.updateState.value == AdLoadState.ERROR }
        assertEquals(AdLoadState.ERROR, model.uiState.value.updateState.value)
        // After the refusal, the region filter still holds its earlier value "global".
        assertEquals("global", selected("region"))
    }
}
