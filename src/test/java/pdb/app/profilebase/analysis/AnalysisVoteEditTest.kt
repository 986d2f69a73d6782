/*
 * Drives AnalysisEditActivity against the ApiServer in three cases: picking a vote and adding an
 * analysis, opening the page by route and editing an own analysis, and a vote the server refuses.
 * start() signs Ada in over raw HTTP so that the test keeps her session string. The second test
 * reuses that session to post an analysis directly, and the third replaces it with "expired".
 * openVotePage() returns only once both vote rows are loaded. server.votes() and server.analyses()
 * read the server's state back, proving each UI action reached it.
 */
package pdb.app.profilebase.analysis

import pdb.app.waitFor
import pdb.app.hasText
import pdb.app.startStandInServer
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.base.wigets.OptionPickerListView
import pdb.app.common.UserContext
import pdb.app.profilebase.R
import pdb.app.repo.user.UserInfo
import pdb.stub.ApiServer
import unnamed.JsonUtils
import unnamed.RouteNavigator
import pdb.app.base.R as BaseR

/** The analysis and vote page of a profile, through its host activity and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AnalysisVoteEditTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        // Ada signs in on the server; her session is the one the app sends.
        val body = "{\"email\":\"ada@example.com\",\"password\":\"ada-pass\"}".toRequestBody("application/json".toMediaType())
        // `use` closes the response once the body is parsed. The "data" object holds both the
        // session id and the user.
        val json = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/v2/auth/email").post(body).build())
            .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data") }
        session = json.get("sessionID").asString
        // UserContext gets the session the server issued, so the app's later calls are made as
        // Ada.
        UserContext.signIn(JsonUtils.gson().fromJson(json.get("user"), UserInfo::class.java), session)
    }

    /**
     * Set in start() before any test runs. Reading it earlier would throw, since it is lateinit.
     */
    private lateinit var session: String

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /** Opens pr1's page with voting on, once its two vote rows are loaded. */
    private fun openVotePage(): AnalysisEditActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AnalysisEditActivity::class.java)
            .putExtra("profileId", "pr1")
            .putExtra("allowVote", true)
        val activity = Robolectric.buildActivity(AnalysisEditActivity::class.java, intent).setup().get()
        // The page loads one row per type system, two in all. The tests act on row 0, so they wait
        // until both rows exist.
        waitFor { activity.requireViewById<OptionPickerListView>(R.id.rvVotes).options().size == 2 }
        return activity
    }

    @Test
    fun aVotePickedIsStoredAndAnAnalysisAddedShowsInTheList() {
        val activity = openVotePage()
        val votes = activity.requireViewById<OptionPickerListView>(R.id.rvVotes)
        // Order matters here: row 0 is "Four Letter", the row the clicks below target.
        assertEquals(listOf("Four Letter", "Enneagram"), votes.options().map { it.name() })

        // Pick INTJ (the first type) in the first system: the vote is sent and stored.
        votes.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 of the dialog's list is INTJ. A null view and an id of 0 are enough to fire the
        // list's item listener.
        dialog.listView.performItemClick(null, 0, 0)
        waitFor { server.votes().isNotEmpty() }
        // The key reads user>profile>system and the value is the picked type. Exactly one entry
        // shows that no other vote was sent.
        assertEquals(mapOf("u1>pr1>Four Letter" to "fourletter-intj"), server.votes())
        assertTrue(votes.hasText("INTJ"))

        // Add an analysis: it is stored for Ada and shows in her list.
        waitFor { activity.window.decorView.hasText("Add a new analysis") }
        // Tapping the new-analysis row opens AnalysisAddOrEditFragment in add mode.
        activity.requireViewById<View>(R.id.layoutNewAnalysis).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if no edit fragment is attached or if several are, so exactly one must
        // have opened.
        val add = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisAddOrEditFragment>().single()
        add.requireView().requireViewById<EditText>(R.id.etContent).setText("Quiet, loyal, brave when it counts.")
        add.requireView().requireViewById<View>(BaseR.id.appTopBarConfirm).performClick()
        // The fragment's removal is taken as the end of the save before the server is read.
        waitFor { !add.isAdded }
        // single() shows exactly one analysis is stored, with the typed content.
        assertEquals("Quiet, loyal, brave when it counts.", server.analyses().single().get("content").asString)
        val list = activity.requireViewById<View>(R.id.rvAnalysis)
        waitFor { list.hasText("Quiet, loyal, brave when it counts.") }
        assertTrue(list.hasText("Quiet, loyal, brave when it counts."))
    }

    @Test
    fun theRouteOpensThePageAndAnOwnAnalysisIsEdited() {
        val body = "{\"content\":\"First thoughts\"}".toRequestBody("application/json".toMediaType())
        // Ada's analysis is created straight over HTTP with her bearer session, so the page has an
        // own analysis to edit. close() releases the response.
        OkHttpClient().newCall(
            Request.Builder().url(server.baseUrl() + "api/v2/profiles/pr1/analyses")
                .header("Authorization", "Bearer $session").post(body).build()
        ).execute().close()
        val app = RuntimeEnvironment.getApplication()
        // Router needs the navigator bound to the application before toEditAnalysis can start an
        // activity.
        RouteNavigator.init(app)
        Router.toEditAnalysis("pr1", "an1", "First thoughts")
        val started = Shadows.shadowOf(app).nextStartedActivity
        assertEquals(AnalysisEditActivity::class.java.name, started.component!!.className)

        // The intent the route started is fed back to Robolectric, so the activity is built with
        // exactly the extras the route set.
        val activity = Robolectric.buildActivity(AnalysisEditActivity::class.java, started).setup().get()
        val list = activity.requireViewById<View>(R.id.rvAnalysis)
        waitFor { list.hasText("First thoughts") }
        assertTrue(list.hasText("First thoughts"))
        // Voting is off unless the page is asked for it: no vote rows are loaded.
        assertEquals(0, activity.requireViewById<OptionPickerListView>(R.id.rvVotes).options().size)

        // ivEdit opens the edit form for Ada's own analysis.
        activity.requireViewById<View>(R.id.ivEdit).performClick()
        ShadowLooper.idleMainLooper()
        val edit = activity.supportFragmentManager.fragments.filterIsInstance<AnalysisAddOrEditFragment>().single()
        val input = edit.requireView().requireViewById<EditText>(R.id.etContent)
        // The form comes prefilled with the current text.
        assertEquals("First thoughts", input.text.toString())
        input.setText("Second thoughts")
        edit.requireView().requireViewById<View>(BaseR.id.appTopBarConfirm).performClick()
        waitFor { !edit.isAdded }
        // single() shows that the edit changed the one stored analysis rather than adding a second
        // one.
        assertEquals("Second thoughts", server.analyses().single().get("content").asString)
        waitFor { list.hasText("Second thoughts") }
        assertTrue(list.hasText("Second thoughts"))
    }

    @Test
    fun aVoteTheServerRefusesIsTakenBack() {
        val activity = openVotePage()
        val votes = activity.requireViewById<OptionPickerListView>(R.id.rvVotes)

        // Ada's session has expired: the server refuses her pick of INTJ, and the row drops it.
        UserContext.signIn(UserContext.current().userInfo().value!!, "expired")
        votes.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The wait ends when neither row holds a pick, with null and empty both counting as none.
        waitFor { votes.options().all { it.pickedOption().isNullOrEmpty() } }
        assertTrue(server.votes().isEmpty())
        // The rows are cleared, not removed.
        assertEquals(2, votes.options().size)
        assertTrue(votes.options().all { it.pickedOption().isNullOrEmpty() })
    }
}
