/*
 * Wraps an inflated layout_sort_filter view, a FrameLayout root around a single SortFilterView, so
 * callers reach the filter through a final field. inflate passes the new tree to bind. bind
 * returns a binding or throws a NullPointerException naming sortFilterView when it is absent.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.SortFilterView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of layout_sort_filter, the sort chips above a list.
 */
public final class LayoutSortFilterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SortFilterView sortFilterView;

  /**
   * Public; calling it directly skips bind's lookup, so the caller must pass the root and its own
   * filter view.
   */
  public LayoutSortFilterBinding(@NonNull FrameLayout rootView, @NonNull SortFilterView sortFilterView) {
    this.rootView = rootView;
    this.sortFilterView = sortFilterView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSortFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSortFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; it is attached below only when asked, and
    // then it must be non-null.
    View root = inflater.inflate(R.layout.layout_sort_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static LayoutSortFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is missing, id keeps this value for the message below.
      id = R.id.sortFilterView;
      SortFilterView sortFilterView = ViewBindings.findChildViewById(rootView, id);
      if (sortFilterView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new LayoutSortFilterBinding((FrameLayout) rootView, sortFilterView);
    }
    // Reached only after the lookup fails; the id's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
