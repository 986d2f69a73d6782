package lab.dooze.translator

import pdb.app.signInOnServer
import pdb.app.startStandInServer
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import java.util.concurrent.TimeUnit
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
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
import pdb.app.common.UserContext
import pdb.stub.ApiServer

/** The translator sheet as the comment and post screens open it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TranslatorSheetTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
    }

    private val opened = ArrayList<FragmentActivity>()

    @After
    fun stop() {
        // Closes the sheets and their screens so no window is left for the next test class.
        opened.forEach { it.finish() }
        // Ten 20 ms steps, about 200 ms of looper time, let the finished activities and their
        // dialogs be torn down before the session and the server go.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS) }
        UserContext.clear()
        server.stop()
    }

    /** Every semantics node of every window (the sheet's dialog, the language menu's popup). */
    @Suppress("UNCHECKED_CAST")
    private fun nodes(): List<SemanticsNode> {
        // WindowManagerGlobal is hidden API, so it is reached by reflection. Its mViews list holds
        // the root view of each attached window, which covers dialogs and popups that the
        // activity's own tree does not.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        // Collects Compose hosts under a root, depth first. A host is not searched further, and a
        // view that is neither a host nor a group yields nothing.
        fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
            is ViewRootForTest -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Lists each parent before its children, so the list is in tree order. The unmerged tree
        // is used so that each text and action is read from the node that carries it.
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        return roots.flatMap { composeRoots(it) }.flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Gives null for nodes without text; a node with several text parts joins them with ", ".
     */
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /**
     * Runs up to 100 rounds, each 20 ms of looper time plus 20 ms of real sleep so that IO threads
     * can answer. It returns as soon as until holds; after about four seconds it returns silently
     * and leaves the caller's assertion to fail.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun shows(s: String) = nodes().any { text(it) == s }

    private fun click(s: String) {
        // Picks the first node whose text matches exactly and that has a click action; it throws
        // NoSuchElementException if none does.
        nodes().first { text(it) == s && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun open(content: String): Pair<FragmentActivity, TranslatorSheet> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup, so setup creates it under a
        // MaterialComponents theme.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val activity = controller.setup().get().also { opened.add(it) }
        val sheet = TranslatorSheet()
        // The text to translate travels under the key content. The tag is what the second test
        // later looks up to see whether the sheet is gone.
        sheet.arguments = Bundle().apply { putString("content", content) }
        sheet.show(activity.supportFragmentManager, "TranslatorSheet")
        return activity to sheet
    }

    @Test
    fun translatesIntoTheSavedLanguageAndCopies() {
        // The signed-in user's saved language is expected to be French, which the translated text
        // and the French label both confirm.
        signInOnServer("cleo@example.com", "cleo-pass")
        open("Hello my friend, this book is good.")
        settle { shows("Bonjour mon ami, ceci livre est bon.") }
        assertTrue(shows("Bonjour mon ami, ceci livre est bon."))

        // The language name opens the picker (a popup menu, whose position polling never lets
        // Robolectric's looper idle, so the pick itself is not driven here).
        assertTrue(nodes().any { text(it) == "French" && it.config.contains(SemanticsActions.OnClick) })

        // The copy icon copies the translation.
        nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The clipboard is read straight after the click, so the copy is expected to happen
        // synchronously.
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("Bonjour mon ami, ceci livre est bon.", clip.getItemAt(0).text.toString())
    }

    @Test
    fun noContentShowsEmptyAndTranslateViaGoogleCopiesTheOriginal() {
        // Empty content shows the placeholder, and that sheet is dismissed before the next one is
        // shown in a second activity.
        val (_, empty) = open("")
        settle { shows("Nothing here yet") }
        assertTrue(shows("Nothing here yet"))
        empty.dismiss()

        val (activity, _) = open("Thank you")
        settle { shows("English") }
        click("Translate via google")
        // Waits until the fragment with this tag is no longer added, meaning the google button
        // closed the sheet; the original text is then expected on the clipboard.
        settle { activity.supportFragmentManager.findFragmentByTag("TranslatorSheet")?.isAdded != true }
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("Thank you", clip.getItemAt(0).text.toString())
    }
}
