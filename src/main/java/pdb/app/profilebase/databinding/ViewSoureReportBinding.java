/*
 * Wraps the inflated view_soure_report root. inflate builds it under an optional parent, and bind
 * only stores the given root.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pdb.app.profilebase.R;

/** Bindings for view_soure_report: the source and report links of a page; it binds no child views yet. */
public final class ViewSoureReportBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * Private: instances come only from bind, which does no lookup and so never throws for missing
   * views.
   */
  private ViewSoureReportBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSoureReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the following addView, so the returned root is the inflated view, not
    // parent.
    View root = inflater.inflate(R.layout.view_soure_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSoureReportBinding bind(@NonNull View rootView) {
    return new ViewSoureReportBinding(rootView);
  }
}
