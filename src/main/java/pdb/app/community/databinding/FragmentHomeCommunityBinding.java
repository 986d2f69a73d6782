/*
 * Holds typed references to the views of the fragment_home_community layout: a
 * PagerGestureImproveView root, a SmartRefreshLayout with a WaterDropHeader, a RecyclerView feed
 * list, a StateLayout, and a new-post ImageButton with a PDBImageView background. Callers either
 * inflate the layout, which then calls bind, or call bind on a view tree they already inflated.
 * Both paths end in the constructor, so every field is set once and a binding exists only when all
 * six child views were found.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.ui.header.WaterDropHeader;
import pdb.app.base.wigets.PagerGestureImproveView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.community.R;

public final class FragmentHomeCommunityBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. Bind casts the passed view to this type, so a root
   * of another class fails with ClassCastException.
   */
  @NonNull
  public final PagerGestureImproveView rootView;

  @NonNull
  public final PDBImageView addPostBg;

  @NonNull
  public final ImageButton ivNewPost;

  @NonNull
  public final WaterDropHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvHomeFeeds;

  @NonNull
  public final StateLayout stateLayout;

  public FragmentHomeCommunityBinding(@NonNull PagerGestureImproveView rootView,
      @NonNull PDBImageView addPostBg, @NonNull ImageButton ivNewPost,
      @NonNull WaterDropHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvHomeFeeds, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.addPostBg = addPostBg;
    this.ivNewPost = ivNewPost;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvHomeFeeds = rvHomeFeeds;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public PagerGestureImproveView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply the root's layout params while
    // the inflater still returns the layout's own root. With true it would return parent, and bind
    // would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_home_community, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCommunityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Ids are checked in this fixed order. For example, if addPostBg is found but ivNewPost is
    // not, id is left holding R.id.ivNewPost and the remaining four lookups never run.
    missingId: {
      id = R.id.addPostBg;
      PDBImageView addPostBg = ViewBindings.findChildViewById(rootView, id);
      if (addPostBg == null) {
        break missingId;
      }

      id = R.id.ivNewPost;
      ImageButton ivNewPost = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPost == null) {
        break missingId;
      }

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

      id = R.id.rvHomeFeeds;
      RecyclerView rvHomeFeeds = ViewBindings.findChildViewById(rootView, id);
      if (rvHomeFeeds == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new FragmentHomeCommunityBinding((PagerGestureImproveView) rootView, addPostBg,
          ivNewPost, refreshHeader, refreshLayout, rvHomeFeeds, stateLayout);
    }
    // The numeric id is turned into its package:type/entry resource name so the exception names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
