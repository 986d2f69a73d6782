/*
 * Calls the search endpoints directly, without UI, against the server from startStandInServer.
 * Users are searched through ImageSearchApi.searchUsers, and the top search goes through a
 * Retrofit SearchApi built from TokenStore's client. The mixed-case keywords check that matching
 * ignores case, and a keyword with no match gives an empty result list rather than null.
 */
package pdb.app.search

import pdb.app.startStandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.common.UserContext
import pdb.stub.ApiServer
import unnamed.ImageSearchApi
import unnamed.TokenStore
import pdb.app.search.bean.TopSearchData

/** The user search (`ImageSearchApi`, `UserSearchService`) and the top search (`SearchApi`) against the stand-in server's seed. */
@RunWith(RobolectricTestRunner::class)
class UserSearchTest {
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
    fun keywordFindsSeededUsers() = runBlocking {
        val found = ImageSearchApi().searchUsers("AD", null)
        assertEquals(listOf("Ada"), found.data.result!!.map { it.username })
        assertEquals(0, ImageSearchApi().searchUsers("zzz", null).data.result!!.size)
    }

    @Test
    fun keywordFindsSeededProfilesSubcategoriesAndBoards() = runBlocking {
        // searchTop returns a separate list for each kind: fi matches one subcategory and no
        // profile.
        val api = TokenStore.retrofit().create(SearchApi::class.java)
        val fi: TopSearchData = api.searchTop("fi").data
        assertEquals(listOf("Science fiction films"), fi.subcategories.map { it.name })
        assertEquals(emptyList<String>(), fi.profiles.map { it.name })
        val o: TopSearchData = api.searchTop("BO").data
        assertEquals(listOf("Books"), o.boards!!.map { it.name })
        val frodo = api.searchTop("FRODO").data.profiles
        assertEquals(listOf("Frodo Baggins"), frodo.map { it.title() })
        // The seeded profile carries no mbti value.
        assertEquals(null, frodo[0].mbti())
    }
}
