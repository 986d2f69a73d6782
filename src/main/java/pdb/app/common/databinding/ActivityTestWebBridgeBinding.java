/*
 * Binds the JS bridge test page's layout to typed fields. inflate creates the view tree from the
 * layout resource and hands it to bind. bind finds the three child views by id and wraps them with
 * the root. bind also works on a tree inflated elsewhere. The constructor sets the fields once;
 * they are final.
 */
package pdb.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.smallbuer.jsbridge.core.BridgeWebView;

import pdb.app.common.R;

/**
 * Holds direct references to the views of activity_test_web_bridge, the JS bridge test page: a
 * button that calls the page, one that loads a web address, and the bridge web view.
 */
public final class ActivityTestWebBridgeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BridgeWebView bridgeWebview;

  @NonNull
  public final Button btnCallJs;

  @NonNull
  public final Button btnLoadUrl;

  public ActivityTestWebBridgeBinding(@NonNull LinearLayout rootView,
      @NonNull BridgeWebView bridgeWebview, @NonNull Button btnCallJs, @NonNull Button btnLoadUrl) {
    this.rootView = rootView;
    this.bridgeWebview = bridgeWebview;
    this.btnCallJs = btnCallJs;
    this.btnLoadUrl = btnLoadUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestWebBridgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestWebBridgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so parent only supplies layout parameters, and the root
    // is added by hand afterwards; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test_web_bridge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ActivityTestWebBridgeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in order. Any miss breaks out with id still holding the
    // missing view's id. The code after the block turns that id into a resource name for the
    // exception.
    missingId: {
      id = R.id.bridgeWebview;
      BridgeWebView bridgeWebview = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWebview == null) {
        break missingId;
      }

      id = R.id.btnCallJs;
      Button btnCallJs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallJs == null) {
        break missingId;
      }

      id = R.id.btnLoadUrl;
      Button btnLoadUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadUrl == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another kind of view fails
      // with ClassCastException.
      return new ActivityTestWebBridgeBinding((LinearLayout) rootView, bridgeWebview, btnCallJs,
          btnLoadUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
