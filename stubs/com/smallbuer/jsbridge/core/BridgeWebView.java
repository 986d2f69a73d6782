// Stand-in for the smallbuer JsBridge's BridgeWebView (com.smallbuer:jsbridge, not served by
// Maven): a plain WebView, without the JS bridge, for the screens that only load pages in it.
package com.smallbuer.jsbridge.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
