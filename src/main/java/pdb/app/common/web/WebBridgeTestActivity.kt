/*
 * Test screen for a two-way JavaScript bridge. onCreate sets the layout and then setupWebView
 * loads a bundled HTML page. It sends an initial argument to the page's "functionInJs" handler and
 * toasts the reply. One button repeats that call and another loads a remote page. It also
 * registers a native "toast" handler that the page can call.
 */
package pdb.app.common.web

import android.content.Context
import android.os.Bundle
import android.view.View
import com.smallbuer.jsbridge.core.BridgeWebView
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.ui.BaseActivity
import pdb.app.common.R
import pdb.app.common.databinding.ActivityTestWebBridgeBinding
import unnamed.BridgeCallback
import unnamed.JsBridgeHandler
import unnamed.currentTime

class WebBridgeTestActivity : BaseActivity() {

    private val pageUrl: String = "file:///android_asset/demo.html"

    private fun setupWebView() {
        // The binding is bound to the root view that is already inflated, so setContentView must
        // run before setupWebView, as onCreate does.
        val binding = ActivityTestWebBridgeBinding.bind(findViewById<View>(R.id.root)!!)
        val webView = findViewById<BridgeWebView>(R.id.bridgeWebview)!!
        webView.loadUrl(pageUrl)
        webView.callHandler("functionInJs", "初始传参 ${currentTime()}") { result ->
            AppToast.show(result)
        }

        // region 测试原生传参
        binding.btnCallJs.setOnClickListener {
            webView.callHandler(
                "functionInJs",
                "我是原生传递的参数 ${currentTime()}",
            ) { result ->
                AppToast.show(result)
            }
        }
        // endregion

        // region 测试加载网页
        binding.btnLoadUrl.setOnClickListener {
            webView.loadUrl("https://www.baidu.com")
        }
        // endregion

        // region 测试注册Handler
        webView.addHandlerLocal("toast", ToastBridgeHandler())
        // endregion
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_web_bridge)
        setupWebView()
    }

    class ToastBridgeHandler : JsBridgeHandler() {
        override fun handle(context: Context?, data: String?, callback: BridgeCallback?) {
            // The reply goes back to the page before the toast is shown; null data is toasted as
            // empty text.
            callback?.invoke("Call from native ${currentTime()}")
            AppToast.show(data.orEmpty())
        }
    }

}
