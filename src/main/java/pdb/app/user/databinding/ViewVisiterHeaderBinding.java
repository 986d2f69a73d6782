/*
 * Binds view_visiter_header: inflate builds the tree and passes the root to bind. bind finds the
 * TabView child and wraps it together with the LinearLayout root. With only one child to find,
 * bind checks it directly and throws at once when it is missing, with no labelled block.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.TabView;

/**
 * Bindings for view_visiter_header: the visitors list's sort tabs.
 */
public final class ViewVisiterHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabView layoutFilter;

  public ViewVisiterHeaderBinding(@NonNull LinearLayout rootView, @NonNull TabView layoutFilter) {
    this.rootView = rootView;
    this.layoutFilter = layoutFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVisiterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVisiterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.view_visiter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVisiterHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.layoutFilter;
    TabView layoutFilter = ViewBindings.findChildViewById(rootView, id);
    if (layoutFilter == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout for this cast; any other root type throws
    // ClassCastException.
    return new ViewVisiterHeaderBinding((LinearLayout) rootView, layoutFilter);
  }
}
