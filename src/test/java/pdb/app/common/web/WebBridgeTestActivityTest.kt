package pdb.app.common.web

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.smallbuer.jsbridge.core.BridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug bridge page, started as a host would start it, with the test acting as demo.html's script. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Calls the bridge's JavaScript interface as the page's script does. */
    private fun page(web: BridgeWebView, method: String, vararg args: String) {
        val side = shadowOf(web).getJavascriptInterface("PDBBridge")
        side.javaClass.methods.first { it.name == method }.apply { isAccessible = true }.invoke(side, *args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun callsGoBothWaysOnceThePageIsReady() {
        val intent = Intent(app, WebBridgeTestActivity::class.java)
        assertEquals(WebBridgeTestActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(WebBridgeTestActivity::class.java, intent).setup().get()
        val web = activity.findViewById<BridgeWebView>(app.resources.getIdentifier("bridgeWebview", "id", app.packageName))!!
        assertEquals("file:///android_asset/demo.html", shadowOf(web).lastLoadedUrl)
        assertTrue(app.assets.open("demo.html").reader().readText().contains("PDBBridge.ready()"))

        // The first call waits for the page; once it is ready the call reaches the page.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        page(web, "ready")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("window.pdbBridge._call(\"functionInJs\""))
        page(web, "reply", "native_1", "Page got: hello")
        assertTrue(texts(activity.window.decorView).contains("Page got: hello"))

        activity.findViewById<Button>(app.resources.getIdentifier("btnCallJs", "id", app.packageName))!!.performClick()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.endsWith(",\"native_2\")"))

        // The page calls the native "toast" handler: it answers the page and shows the page's text.
        page(web, "callNative", "toast", "Hello from the page", "js_1")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("window.pdbBridge._reply(\"js_1\",\"Call from native "))
        assertTrue(texts(activity.window.decorView).contains("Hello from the page"))
    }
}
