/*
 * Binds layout_total_sort_and_list: a background view, a RecyclerView of results, a sort filter
 * view, a state layout and a total text. inflate builds the tree and hands its root to bind. bind
 * looks the five children up in a fixed order and builds the binding only when every one is found;
 * otherwise it throws a NullPointerException naming the first one missing.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.SortFilterView;
import pdb.app.base.wigets.StateLayout;

/**
 * Bindings for layout_total_sort_and_list: a list under its total and sort chips.
 */
public final class LayoutTotalSortAndListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final RecyclerView rvResults;

  @NonNull
  public final SortFilterView searchFilterView;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final PBDTextView tvTotal;

  public LayoutTotalSortAndListBinding(@NonNull FrameLayout rootView, @NonNull View bg,
      @NonNull RecyclerView rvResults, @NonNull SortFilterView searchFilterView,
      @NonNull StateLayout stateLayout, @NonNull PBDTextView tvTotal) {
    this.rootView = rootView;
    this.bg = bg;
    this.rvResults = rvResults;
    this.searchFilterView = searchFilterView;
    this.stateLayout = stateLayout;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTotalSortAndListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTotalSortAndListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, and attaching is done by hand below.
    // When attachToParent is true the parent must therefore be non-null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.layout_total_sort_and_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTotalSortAndListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the child that was not found. For example, if bg exists but rvResults does not, the
    // exception names rvResults and the later children are never searched.
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.rvResults;
      RecyclerView rvResults = ViewBindings.findChildViewById(rootView, id);
      if (rvResults == null) {
        break missingId;
      }

      id = R.id.searchFilterView;
      SortFilterView searchFilterView = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterView == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      PBDTextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; any other root type throws
      // ClassCastException.
      return new LayoutTotalSortAndListBinding((FrameLayout) rootView, bg, rvResults,
          searchFilterView, stateLayout, tvTotal);
    }
    // getResourceName turns the numeric ID back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
