/*
 * Typed references to the web browser layout's views: a RelativeLayout root, the bridge web view,
 * and a navigation bar with back, forward and refresh images. bind looks up each required child by
 * id under the given root. It builds the binding only when all of them are found, and otherwise
 * throws, naming the id that is missing. There is no inflate method, so callers pass a tree that
 * is already inflated.
 */
package pdb.app.base.databinding;

import pdb.app.base.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.smallbuer.jsbridge.core.BridgeWebView;

/**
 * A view binding for activity_web_browser.xml: the page and the bottom bar of back, forward and
 * refresh buttons. WebBrowserActivity binds the tree that setContentView inflated.
 */
@SuppressWarnings({"NullableProblems"})
public final class ActivityWebBrowserBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final BridgeWebView webView;

    @NonNull
    public final LinearLayout nav;

    @NonNull
    public final ImageView ivNavBack;

    @NonNull
    public final ImageView ivNavForward;

    @NonNull
    public final ImageView ivNavRefresh;

    public ActivityWebBrowserBinding(
            @NonNull RelativeLayout rootView, @NonNull BridgeWebView webView,
            @NonNull LinearLayout nav, @NonNull ImageView ivNavBack,
            @NonNull ImageView ivNavForward, @NonNull ImageView ivNavRefresh
    ) {
        this.rootView = rootView;
        this.webView = webView;
        this.nav = nav;
        this.ivNavBack = ivNavBack;
        this.ivNavForward = ivNavForward;
        this.ivNavRefresh = ivNavRefresh;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    // Throws NullPointerException naming the first missing ID. IDs are checked in field order,
    // and id holds the current one when the block is left.
    @NonNull
    public static ActivityWebBrowserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.webView;
            // findChildViewById searches the descendants of rootView and skips rootView itself.
            BridgeWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.nav;
            LinearLayout nav = ViewBindings.findChildViewById(rootView, id);
            if (nav == null) {
                break missingId;
            }

            id = R.id.ivNavBack;
            ImageView ivNavBack = ViewBindings.findChildViewById(rootView, id);
            if (ivNavBack == null) {
                break missingId;
            }

            id = R.id.ivNavForward;
            ImageView ivNavForward = ViewBindings.findChildViewById(rootView, id);
            if (ivNavForward == null) {
                break missingId;
            }

            id = R.id.ivNavRefresh;
            ImageView ivNavRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivNavRefresh == null) {
                break missingId;
            }

            // The cast needs the root to be a RelativeLayout. Any other view throws
            // ClassCastException here, even after every child was found.
            return new ActivityWebBrowserBinding((RelativeLayout) rootView, webView, nav,
                    ivNavBack, ivNavForward, ivNavRefresh);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // For an id that is not a resource, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
