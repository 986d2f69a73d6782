package pdb.app.community

import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer

/** The home personality tab lists the analyses of the server's feed and pages the saved profiles. */
@RunWith(RobolectricTestRunner::class)
class HomePersonalityTest {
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
    fun feedShowsServerAnalyses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val fragment = HomePersonalityFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = activity.window.decorView
        val text = "Ripley is a textbook ISTJ under pressure."
        waitFor { root.hasText(text) }
        assertTrue(root.hasText(text))
        assertTrue(root.hasText("Frodo reads as an INFP: quiet duty, strong inner values."))
        assertNotNull(fragment.defaultViewModel.pagingDataFlow.value)
    }
}
