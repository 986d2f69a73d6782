// Stand-in for the smallbuer JsBridge's BridgeWebView (com.smallbuer:jsbridge, not served by
// Maven): a WebView with a small JS bridge of its own. The page reaches native handlers through
// the JavaScript interface "PDBBridge" (callNative(name, data, callbackId), reply(callbackId,
// data), ready()); native calls reach the page as window.pdbBridge._call(name, data, id) and
// answers as window.pdbBridge._reply(callbackId, data). Native calls made before the page says
// ready() wait for it. assets/demo.html holds the page side.
package com.smallbuer.jsbridge.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import unnamed.BridgeCallback;
import unnamed.JsBridgeHandler;

public class BridgeWebView extends WebView {
  private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
  private final Map<String, BridgeCallback> callbacks = new HashMap<>();
  private final List<String> pending = new ArrayList<>();
  private final Handler main = new Handler(Looper.getMainLooper());
  private boolean ready;
  private int nextId;

  public BridgeWebView(Context context) {
    super(context);
    init();
  }

  public BridgeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    getSettings().setJavaScriptEnabled(true);
    addJavascriptInterface(new PageSide(), "PDBBridge");
  }

  /** A native handler the page calls by [name]. */
  public void addHandlerLocal(String name, JsBridgeHandler handler) {
    handlers.put(name, handler);
  }

  /** Calls the page's handler [name] with [data]; its answer goes to [callback]. */
  public void callHandler(String name, String data, BridgeCallback callback) {
    String id = "native_" + (++nextId);
    if (callback != null) callbacks.put(id, callback);
    run("window.pdbBridge._call(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ","
        + JSONObject.quote(id) + ")");
  }

  @Override
  public void loadUrl(String url) {
    ready = false;
    super.loadUrl(url);
  }

  private void run(String script) {
    if (!ready) {
      pending.add(script);
      return;
    }
    evaluateJavascript(script, null);
  }

  /** What the page calls; the WebView calls these off the main thread. */
  private final class PageSide {
    @JavascriptInterface
    public void ready() {
      main.post(() -> {
        ready = true;
        List<String> queued = new ArrayList<>(pending);
        pending.clear();
        for (String s : queued) evaluateJavascript(s, null);
      });
    }

    @JavascriptInterface
    public void callNative(String name, String data, String callbackId) {
      main.post(() -> {
        JsBridgeHandler handler = handlers.get(name);
        if (handler == null) return;
        handler.handle(getContext(), data, answer -> run("window.pdbBridge._reply("
            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")"));
      });
    }

    @JavascriptInterface
    public void reply(String callbackId, String data) {
      main.post(() -> {
        BridgeCallback callback = callbacks.remove(callbackId);
        if (callback != null) callback.invoke(data);
      });
    }
  }
}
