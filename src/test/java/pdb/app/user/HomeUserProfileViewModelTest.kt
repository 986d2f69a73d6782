/*
 * Exercises HomeUserProfileViewModel with no UI, against the server from startStandInServer and
 * signed in as u1. Each test calls loadUser and then waits on the model's state flows: userState
 * for the user, uiState for moments, profileState for roles and viewState for the premium banner.
 * block, unblock, closeWingTips and refreshProfile are checked through the user that the model
 * holds afterwards.
 */
package pdb.app.user

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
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

/** The user page's view model against the stand-in server: the user with counts, moments, roles, block. */
@RunWith(RobolectricTestRunner::class)
class HomeUserProfileViewModelTest {
    private lateinit var server: ApiServer
    /**
     * JUnit builds a new test instance for each test, so every test gets its own model.
     */
    private val model = HomeUserProfileViewModel()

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
    fun ownPageLoadsTheUserWithMomentsAndRoles() {
        model.loadUser("u1")
        // Moments arrive apart from the user, so both are waited for before either is read.
        waitFor { model.userState().value.state == AdLoadState.SUCCESS && model.uiState().value.moments != null }
        val me = model.userState().value.dataOrNull()!!
        assertEquals("Ada", me.username)
        assertEquals(2, me.followers)
        assertEquals(1L, me.visitStatus!!.count)
        assertEquals(listOf("m1"), model.uiState().value.moments!!.value!!.list.map { it.id })
        // profileState is a separate flow whose inner valueState stays null until the roles
        // arrive.
        val roles = model.profileState()
        waitFor { roles.value.valueState.value != null }
        assertEquals(listOf("pr1", "pr2"), roles.value.valueState.value!!.list.map { it.profileID })
        waitFor { model.shareUrl() != null }
        assertEquals("https://pdb.example/user/u1", model.shareUrl())
    }

    @Test
    fun blockingAnotherUserIsStoredAndShown() {
        model.loadUser("u2")
        waitFor { model.userState().value.dataOrNull() != null }
        // In the server's seed, u2 starts out as a friend of the signed-in user.
        assertEquals("friends", model.userState().value.dataOrNull()!!.followStatus())
        model.block("u2")
        waitFor { model.userState().value.dataOrNull()!!.isBlock }
        assertEquals("blocking", model.userState().value.dataOrNull()!!.blockStatus())
        model.unblock("u2")
        waitFor { !model.userState().value.dataOrNull()!!.isBlock }
        // After unblocking, the other user's moment m2 is listed again.
        assertTrue(model.uiState().value.moments!!.value!!.list.any { it.id == "m2" })
    }

    @Test
    fun closedPremiumBannerStaysClosedWhenTheUserLoadsAgain() {
        // Reads the current banner state by taking the first emission of viewState.
        val bannerShown = { runBlocking { model.viewState().first().wingTipsVisible() } }
        model.loadUser("u1")
        waitFor { model.userState().value.state == AdLoadState.SUCCESS }
        assertEquals(true, bannerShown())
        // Closing the banner is keyed by user id and has to hold across a reload of the same user.
        model.closeWingTips("u1")
        model.refreshProfile("u1")
        waitFor { model.userState().value.state == AdLoadState.SUCCESS }
        assertEquals(false, bannerShown())
    }
}
