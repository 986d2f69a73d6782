package pdb.app.user.setting

import android.view.View
import android.widget.EditText
import java.util.concurrent.TimeUnit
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
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.UserContext
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.user.R
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.TokenStore
import unnamed.UserApi

/** Edit profile: username (an empty one refused), bio, profession and school stored on the server and shown. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingTest {
    /**
     * Started in start() and stopped in stop(), one server per test method.
     */
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun fieldsAreStoredAndShown() {
        // Robolectric records an activity start instead of running it, so the test takes the
        // recorded intent and builds the screen from it.
        Router.toUserProfileSetting() // the own page's "Edit profile"
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(UserProfileSettingActivity::class.java, intent).setup()
        val activity = screen.get()
        val root = activity.window.decorView
        // The profile's redraws are debounced: the clock moves on.
        fun settle(done: () -> Boolean) = waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }
        // Fills every given field, then presses save once.
        fun type(vararg fields: Pair<Int, String>) {
            fields.forEach { (id, text) -> activity.findViewById<EditText>(id)!!.setText(text) }
            activity.findViewById<View>(R.id.btnProfileEditSave)!!.performClick()
        }
        // A save button that is present means the editor is open, and a null one means it has
        // closed. Each edit therefore waits for the editor to open, saves, and waits for it to
        // close.
        fun edit(row: Int, vararg fields: Pair<Int, String>) {
            activity.findViewById<View>(row)!!.performClick()
            settle { activity.findViewById<View>(R.id.btnProfileEditSave) != null }
            type(*fields)
            settle { activity.findViewById<View>(R.id.btnProfileEditSave) == null }
        }
        // Waits for the profile loaded from the server; the profession line joins job and company
        // with "at".
        settle { root.hasText("Ada") && root.hasText("Engineer at Analytical Co") }

        activity.findViewById<View>(R.id.nameDivider)!!.performClick()
        ShadowLooper.idleMainLooper()
        // An empty username must be refused.
        type(R.id.etProfileEdit to "")
        settle { root.hasText("Enter a username") }
        // Both checks are needed: the error text shows, and the editor field is still in the
        // hierarchy, so nothing was saved.
        assertTrue(root.hasText("Enter a username") && activity.findViewById<View>(R.id.etProfileEdit) != null)
        type(R.id.etProfileEdit to "Ada L")
        // A valid name closes the editor and shows the new value.
        settle { root.hasText("Ada L") && activity.findViewById<View>(R.id.etProfileEdit) == null }

        edit(R.id.bioAction, R.id.etProfileEdit to "Types and tea.")
        // The two fields are shown and stored joined, as "Pilot at Sky Ltd".
        edit(R.id.professionAction, R.id.jobAction to "Pilot", R.id.companyAction to "Sky Ltd")
        edit(R.id.degreeAction, R.id.institutionAction to "Open University")
        settle { root.hasText("Pilot at Sky Ltd") && root.hasText("Open University") && root.hasText("Types and tea.") }

        // Reads user "u1" back from the server with the session TokenStore holds, so the
        // assertions check what was stored and not only what was drawn.
        val stored = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUser("u1").data!! }
        assertEquals(listOf("Ada L", "Types and tea.", "Pilot at Sky Ltd", "Open University"),
            listOf(stored.username, stored.bio, stored.works?.display, stored.institution?.display))
        // The app's cached user must carry the same works entry the server stored.
        assertEquals(stored.works, UserContext.current().userInfo().value!!.works)
        screen.pause().stop().destroy()
    }

    @Test
    fun similarCharactersRowOpensTheUsersLink() {
        val app = RuntimeEnvironment.getApplication()
        Router.toUserProfileSetting()
        ShadowLooper.idleMainLooper()
        val screen = Robolectric.buildActivity(UserProfileSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        screen.get().findViewById<View>(R.id.actionSetCharacter)!!.performClick()
        // The click starts the activity right away, without idling, and its "Url" extra ends in
        // the user's id, u1.
        assertEquals("https://links.example/similar/u1", shadowOf(app).nextStartedActivity.getStringExtra("Url"))
        screen.pause().stop().destroy()
    }
}
