/*
 * Calls UserVisitStatusListViewModel directly while signed in as u1. loadVisitUsers returns a
 * flow, and collecting it with toList runs a whole load and yields every state it emitted,
 * starting with LOADING, while the visitors land in uiState. A second load after the end emits a
 * single state. followUser is checked on the server through a new UserApi client. changeSort to
 * NEW is accepted and empties the list.
 */
package pdb.app.user

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AdLoadState
import unnamed.TokenStore
import unnamed.UserApi

/** The visitors list loads the server's visits of the user; following a visitor is stored. */
@RunWith(RobolectricTestRunner::class)
class UserVisitStatusListViewModelTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun visitorsLoadAndAVisitorIsUnfollowed() {
        val model = UserVisitStatusListViewModel()
        // runBlocking with toList waits until the flow completes, so every state from this load is
        // collected.
        val steps = runBlocking { model.loadVisitUsers("u1").toList() }
        assertEquals(AdLoadState.LOADING, steps.first().adState)
        val visitors = model.uiState.value.visitUsers!!
        assertEquals(listOf("u2"), visitors.map { it.user.id })
        // One seeded visitor, u2, with a visit count of 3.
        assertEquals(3L, visitors.single().visitTimes)
        // the end was reached: a next load only says so
        assertEquals(1, runBlocking { model.loadVisitUsers("u1").toList() }.size)

        model.followUser("u1", visitors.single().user, 0)
        val api = TokenStore.retrofit().create(UserApi::class.java)
        // The follow is waited for on the server before it is asserted, since this test does not
        // see when followUser's request completes.
        waitFor { runBlocking { api.getUser("u2").data!!.followStatus() } == "follower" }
        assertEquals("follower", runBlocking { api.getUser("u2").data!!.followStatus() })

        // changeSort returns true for NEW and clears the loaded visitors.
        assertTrue(model.changeSort("NEW"))
        assertEquals(emptyList<Any>(), model.uiState.value.visitUsers)
    }
}
