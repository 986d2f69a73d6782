package pdb.app.search

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pdb.app.common.UserContext
import pdb.stub.ApiServer
import unnamed.AppContext
import unnamed.ImageSearchApi
import unnamed.TokenStore

/** The user search (`ImageSearchApi`, `UserSearchService`) against the stand-in server's seed. */
@RunWith(RobolectricTestRunner::class)
class UserSearchTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        AppContext.attach(app)
        app.getSharedPreferences("${app.packageName}_preferences", 0).edit()
            .putString(TokenStore.KEY_API_DOMAIN, server.baseUrl()).commit()
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun keywordFindsSeededUsers() = runBlocking {
        val found = ImageSearchApi().searchUsers("AD", null)
        assertEquals(listOf("Ada"), found.data.result!!.map { it.username })
        assertEquals(0, ImageSearchApi().searchUsers("zzz", null).data.result!!.size)
    }
}
