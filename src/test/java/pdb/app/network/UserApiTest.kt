/*
 * Calls the auth and user APIs directly, through TokenStore's Retrofit client, in this order: a
 * refused sign-in, a write refused without a session, a sign-in whose session goes into
 * UserContext, reads and a bio update that must persist, and finally an unknown id.
 */
package pdb.app.network

import pdb.app.startStandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.common.UserContext
import pdb.app.repo.auth.AuthApi
import pdb.app.repo.auth.EmailLoginBody
import pdb.app.repo.user.UpdateBioBody
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.isFailed

/** The API client as the app creates it, against the stand-in server named by the API domain setting. */
@RunWith(RobolectricTestRunner::class)
class UserApiTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun signInReadUserUpdateBioAndUnknownUser() = runBlocking {
        val auth = TokenStore.retrofit().create(AuthApi::class.java)
        val api = TokenStore.retrofit().create(UserApi::class.java)
        assertEquals("E401001", auth.loginWithEmail(EmailLoginBody("ada@example.com", "wrong")).error.code)
        // Without a session the server refuses a write.
        assertTrue(api.updateBio("u1", UpdateBioBody("x")).error.isFailed())

        val login = auth.loginWithEmail(EmailLoginBody("ada@example.com", "ada-pass")).data!!
        // Putting the session into UserContext is what lets the later calls through; the calls
        // above ran without it.
        UserContext.signIn(login.user, login.sessionID)
        assertEquals("u1", UserContext.currentUserId())
        assertEquals("u1", api.getUser("u1").data!!.id)

        assertTrue(!api.updateBio("u1", UpdateBioBody("Hello from the test")).error.isFailed())
        assertEquals("Hello from the test", api.getUser("u1").data!!.bio)

        val unknown = api.getUser("nobody")
        assertEquals("E404001", unknown.error.code)
        // An error reply carries no data alongside its code.
        assertEquals(null, unknown.data)
    }
}
