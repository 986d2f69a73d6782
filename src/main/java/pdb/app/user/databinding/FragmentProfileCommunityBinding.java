/*
 * Gives typed access to the views of the profile community layout. These are an included board
 * header exposed as its own ItemBoardBinding, a divider, a sort and filter bar, a refresh layout
 * with a feed list, and a state layout. inflate loads R.layout.fragment_profile_community and
 * hands the root to bind. bind resolves the six children by id and throws a NullPointerException
 * naming the first one it cannot find. The root itself must be a LinearLayout.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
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
import pdb.app.profilebase.databinding.ItemBoardBinding;

public final class FragmentProfileCommunityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the binding of the included board layout rather than a view; that layout's views, root
   * included, are reached through this object.
   */
  @NonNull
  public final ItemBoardBinding boardInfo;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvCommunityFeeds;

  @NonNull
  public final SortFilterView searchFilterView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Arguments follow lookup order, not field order; refreshLayout comes before rvCommunityFeeds.
   */
  public FragmentProfileCommunityBinding(@NonNull LinearLayout rootView,
      @NonNull ItemBoardBinding boardInfo, @NonNull View divider,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCommunityFeeds,
      @NonNull SortFilterView searchFilterView, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.boardInfo = boardInfo;
    this.divider = divider;
    this.rvCommunityFeeds = rvCommunityFeeds;
    this.searchFilterView = searchFilterView;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and calling addView afterwards means bind sees the same root
    // whether or not it was attached. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileCommunityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.boardInfo;
      // The include is located as a plain View by its include id, then wrapped by
      // ItemBoardBinding.bind before the remaining lookups run.
      View boardInfo = ViewBindings.findChildViewById(rootView, id);
      if (boardInfo == null) {
        break missingId;
      }
      // A missing boardInfo id stops the search before this wrap, so the exception below then
      // names boardInfo.
      ItemBoardBinding binding_boardInfo = ItemBoardBinding.bind(boardInfo);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The refresh layout is looked up before the feed list, and the constructor takes them in
      // that same order.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvCommunityFeeds;
      RecyclerView rvCommunityFeeds = ViewBindings.findChildViewById(rootView, id);
      if (rvCommunityFeeds == null) {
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

      // Reached only when all six lookups returned non-null; the cast requires the root to be a
      // LinearLayout.
      return new FragmentProfileCommunityBinding((LinearLayout) rootView, binding_boardInfo,
          divider, refreshLayout, rvCommunityFeeds, searchFilterView, stateLayout);
    }
    // id still holds the last id tried, which is the one that came back null, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
