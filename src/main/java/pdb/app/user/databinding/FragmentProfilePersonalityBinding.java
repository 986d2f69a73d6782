/*
 * Holds typed references to the personality tab's refresh layout, analyses list, sort bar and
 * state layout. Both inflate overloads create the layout and pass it to bind. bind looks each view
 * up by id and then either builds the binding or throws, naming the first view it could not find.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.wigets.SortFilterView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.user.R;

/** Bindings for fragment_profile_personality: the sort bar over the analyses list. */
public final class FragmentProfilePersonalityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvPersonalityFeeds;

  @NonNull
  public final SortFilterView searchFilterView;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Takes views that have already been found. bind is the path that checks they exist.
   */
  public FragmentProfilePersonalityBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvPersonalityFeeds,
      @NonNull SortFilterView searchFilterView, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rvPersonalityFeeds = rvPersonalityFeeds;
    this.searchFilterView = searchFilterView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilePersonalityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilePersonalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent can still supply layout params, then adds the root only
    // when asked.
    View root = inflater.inflate(R.layout.fragment_profile_personality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilePersonalityBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing breaks out of this labeled block while id still holds that
    // view's id. For example, if searchFilterView is absent, the first two lookups succeed and the
    // error names searchFilterView.
    missingId: {
      id = R.id.refreshLayout;
      // Searches the views under rootView, not rootView itself.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvPersonalityFeeds;
      RecyclerView rvPersonalityFeeds = ViewBindings.findChildViewById(rootView, id);
      if (rvPersonalityFeeds == null) {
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

      // Reached only when all four views were found. The cast requires a LinearLayout root.
      return new FragmentProfilePersonalityBinding((LinearLayout) rootView, refreshLayout,
          rvPersonalityFeeds, searchFilterView, stateLayout);
    }
    // Turns the id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
