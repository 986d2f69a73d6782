/*
 * Binds the profile search results layout to its root LinearLayout and its three child views: the
 * category filters, the state layout and the recycler view. inflate builds the view tree and can
 * add it to a parent, then passes the root to bind. bind looks up each child by id and, if one is
 * absent, throws with that view's resource name.
 */
package pdb.app.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.filter.MultiFiltersView;
import pdb.app.search.R;

/**
 * A view binding for the layout resource {@code fragment_search_result_profile.xml}.
 */
public final class FragmentSearchResultProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MultiFiltersView categoryFilters;

  @NonNull
  public final StateLayout profileStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentSearchResultProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MultiFiltersView categoryFilters, @NonNull StateLayout profileStateLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.categoryFilters = categoryFilters;
    this.profileStateLayout = profileStateLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, so bind receives the right view. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.fragment_search_result_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, a missing recycler view reports the resource name of
    // R.id.recyclerView.
    missingId: {
      id = R.id.categoryFilters;
      MultiFiltersView categoryFilters = ViewBindings.findChildViewById(rootView, id);
      if (categoryFilters == null) {
        break missingId;
      }

      id = R.id.profileStateLayout;
      StateLayout profileStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new FragmentSearchResultProfileBinding((LinearLayout) rootView, categoryFilters,
          profileStateLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
