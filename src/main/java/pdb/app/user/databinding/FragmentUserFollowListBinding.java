/*
 * Holds typed references to the follow list page's top bar, state layout and list. inflate creates
 * the layout and passes it to bind. bind looks the three views up in order and returns the
 * binding, or throws, naming the first one the layout lacks.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.StateLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for fragment_user_follow_list.
 */
public final class FragmentUserFollowListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final RecyclerView rvFollowList;

  /**
   * Takes views as given, with none of the lookups that bind performs.
   */
  public FragmentUserFollowListBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar, @NonNull StateLayout stateLayout, @NonNull RecyclerView rvFollowList) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.stateLayout = stateLayout;
    this.rvFollowList = rvFollowList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserFollowListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserFollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent can provide layout params. It is added to the parent only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserFollowListBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id on the view that was not found. If
    // stateLayout is missing, appTopBar is found and the error names stateLayout.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.rvFollowList;
      RecyclerView rvFollowList = ViewBindings.findChildViewById(rootView, id);
      if (rvFollowList == null) {
        break missingId;
      }

      // Reached only after all three views were found. The cast requires a LinearLayout root.
      return new FragmentUserFollowListBinding((LinearLayout) rootView, appTopBar, stateLayout, rvFollowList);
    }
    // Resolves the missing view's id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
