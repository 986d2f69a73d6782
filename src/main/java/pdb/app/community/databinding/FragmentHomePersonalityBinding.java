/*
 * Binds the fragment_home_personality layout: a PagerGestureImproveView root holding a
 * SmartRefreshLayout, a WaterDropHeader, a RecyclerView and a StateLayout. These are the same ids
 * as the community feed layout, without its new-post views. Inflate creates the tree and calls
 * bind, which finds each child by id and passes all four to the constructor. Binding therefore
 * either yields a binding with every field set or throws NullPointerException naming the first
 * absent id.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.ui.header.WaterDropHeader;
import pdb.app.base.wigets.PagerGestureImproveView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.community.R;

public final class FragmentHomePersonalityBinding implements ViewBinding {
  @NonNull
  public final PagerGestureImproveView rootView;

  @NonNull
  public final WaterDropHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Named feedsList but bound to the view with id rvHomeFeeds, so the field name and the layout id
   * differ.
   */
  @NonNull
  public final RecyclerView feedsList;

  @NonNull
  public final StateLayout stateLayout;

  public FragmentHomePersonalityBinding(@NonNull PagerGestureImproveView rootView,
      @NonNull WaterDropHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView feedsList, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.feedsList = feedsList;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public PagerGestureImproveView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomePersonalityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomePersonalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind, while a non-null
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_home_personality, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePersonalityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks run in this order, so if both the header and the list are missing, the error names
    // the header.
    missingId: {
      id = R.id.refreshHeader;
      WaterDropHeader refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Looks up R.id.rvHomeFeeds, not an id matching the field name.
      id = R.id.rvHomeFeeds;
      RecyclerView feedsList = ViewBindings.findChildViewById(rootView, id);
      if (feedsList == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the layout root to be a
      // PagerGestureImproveView.
      return new FragmentHomePersonalityBinding((PagerGestureImproveView) rootView, refreshHeader,
          refreshLayout, feedsList, stateLayout);
    }
    // Converts the numeric id held at the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
