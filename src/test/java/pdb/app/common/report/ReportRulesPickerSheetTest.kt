/*
 * Opens ReportRulesPickerSheet for user "u2" and waits for rule rows to load from the server. It
 * taps one row and fills in the ReportLocateIssueSheet that the picker opens as a child. A submit
 * with an empty reason must leave the server's report list empty. A submit with a reason must
 * store exactly one report carrying the reporter, source, target id, rule and reason, and must
 * remove both sheets. Each test starts a fresh server and signs in, and teardown clears the user
 * before stopping the server.
 */
package pdb.app.common.report

import pdb.app.waitFor
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pdb.app.common.R
import pdb.app.common.UserContext
import pdb.stub.ApiServer
import unnamed.ImageSource

/** The report sheets as a profile opens them: rules from the stand-in server, a report it stores. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesPickerSheetTest {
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
     * Depth-first search that returns the first TextView whose text equals the argument exactly.
     * Other leaf views give null, as does a tree with no match.
     */
    private fun View.find(text: String): TextView? = when (this) {
        is TextView -> takeIf { this.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun pickingARuleSendsTheReportAndTheServerKeepsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ReportRulesPickerSheet.show(activity.supportFragmentManager, ImageSource.USER, "u2")
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.findFragmentByTag("ReportRulesPickerSheet") as ReportRulesPickerSheet
        val root = picker.requireView()
        // The rules arrive asynchronously from the server, so this polls instead of idling once.
        waitFor { root.find("Spam or scam") != null }
        assertTrue(root.find("Why are you reporting this?") != null)
        assertTrue(root.find("Harmful content") != null)
        val row = root.find("Spam or scam")!!
        // The clickable row is the label's parent, not the TextView itself.
        assertEquals(View.VISIBLE, (row.parent as View).visibility)

        (row.parent as View).performClick()
        ShadowLooper.idleMainLooper()
        // The issue sheet lives in the picker's child fragment manager, so a lookup in the
        // activity's manager would not find it.
        val locate = picker.childFragmentManager.findFragmentByTag("ReportLocateIssueSheet") as ReportLocateIssueSheet
        val sheet = locate.requireView()
        assertTrue(sheet.find("Spam or scam") != null)

        // No reason: refused before anything is sent.
        sheet.requireViewById<View>(R.id.btnReportSubmit).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(server.reports().isEmpty())

        sheet.requireViewById<EditText>(R.id.etReportReason).setText("Sends links to a scam shop")
        sheet.requireViewById<View>(R.id.btnReportSubmit).performClick()
        // Waits both for the stored report and for the picker's removal, since sending and
        // dismissing finish asynchronously.
        waitFor { server.reports().isNotEmpty() && !picker.isAdded }

        val report = server.reports().single()
        assertEquals("u1", report.get("reporter").asString)
        assertEquals("user", report.get("source").asString)
        assertEquals("u2", report.get("sourceID").asString)
        // The stored rule id must match the tapped "Spam or scam" row.
        assertEquals("r4", report.get("ruleID").asString)
        assertEquals("Sends links to a scam shop", report.get("reason").asString)
        assertFalse(locate.isAdded)
        assertFalse(picker.isAdded)
    }
}
