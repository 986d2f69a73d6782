/*
 * Gives typed references to the views of the settings_activity layout. Either inflate overload
 * creates the layout and hands its root to bind. bind looks up the top bar, the settings container
 * and two text views by ID, throws naming the first one not found, and otherwise wraps them with
 * the root in one binding whose fields are all final.
 */
package pdb.app.tweak.databinding;

import pdb.app.tweak.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppTopBar appBar;

  @NonNull
  public final FrameLayout settings;

  @NonNull
  public final PBDTextView tvAdID;

  @NonNull
  public final PBDTextView tvTestAd;

  public SettingsActivityBinding(@NonNull LinearLayout root, @NonNull AppTopBar appBar,
      @NonNull FrameLayout settings, @NonNull PBDTextView tvAdID, @NonNull PBDTextView tvTestAd) {
    this.root = root;
    this.appBar = appBar;
    this.settings = settings;
    this.tvAdID = tvAdID;
    this.tvTestAd = tvTestAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root get layout params from parent without being
    // added to it. Adding happens below only when asked, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's ID, so the
    // error below names the first one missing in this order.
    missingId: {
      id = R.id.appBar;
      AppTopBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.settings;
      FrameLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.tvAdID;
      PBDTextView tvAdID = ViewBindings.findChildViewById(rootView, id);
      if (tvAdID == null) {
        break missingId;
      }

      id = R.id.tvTestAd;
      PBDTextView tvTestAd = ViewBindings.findChildViewById(rootView, id);
      if (tvTestAd == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new SettingsActivityBinding((LinearLayout) rootView, appBar, settings, tvAdID,
          tvTestAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
