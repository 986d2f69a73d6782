/*
 * Binds view_add_new_analysis. inflate creates the row and passes it to bind, which finds the
 * title and description below the root and returns the binding, or throws naming the first missing
 * view. The root LinearLayout fills both rootView and layoutNewAnalysis.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of view_add_new_analysis, the "add a new analysis" row
 * above a user's analyses: the row itself, its title and its description.
 */
public final class ViewAddNewAnalysisBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutNewAnalysis;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  public ViewAddNewAnalysisBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutNewAnalysis,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutNewAnalysis = layoutNewAnalysis;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddNewAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddNewAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the parent supply the root's layout params
    // while the row itself is returned, not the parent. Attaching is then done by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_add_new_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddNewAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the missing view. With no tvTitle, the
    // message ends in the resource name of R.id.tvTitle, such as package:id/tvTitle.
    missingId: {
      // The root itself is this field. A root that is not a LinearLayout fails this cast with
      // ClassCastException.
      LinearLayout layoutNewAnalysis = (LinearLayout) rootView;
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      return new ViewAddNewAnalysisBinding((LinearLayout) rootView, layoutNewAnalysis, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
