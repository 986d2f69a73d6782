/*
 * Binds the fragment_home_community_tab layout, whose RelativeLayout root holds an AppTopBar, a
 * plain background view barBg, a DividerTabLayout and a ViewPager2 for the tab pages. Both inflate
 * overloads funnel into bind, which looks up each child and hands them all to the constructor, so
 * a binding exists only when all four were found.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.community.R;

public final class FragmentHomeCommunityTabBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final View barBg;

  @NonNull
  public final DividerTabLayout tabLayout;

  @NonNull
  public final ViewPager2 tabPager;

  public FragmentHomeCommunityTabBinding(@NonNull RelativeLayout rootView,
      @NonNull AppTopBar appTopBar, @NonNull View barBg, @NonNull DividerTabLayout tabLayout,
      @NonNull ViewPager2 tabPager) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.barBg = barBg;
    this.tabLayout = tabLayout;
    this.tabPager = tabPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCommunityTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCommunityTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, which bind needs;
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_home_community_tab, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCommunityTabBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The four lookups run in field order, and the first null ends the block, skipping the rest.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.barBg;
      View barBg = ViewBindings.findChildViewById(rootView, id);
      if (barBg == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      DividerTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabPager;
      ViewPager2 tabPager = ViewBindings.findChildViewById(rootView, id);
      if (tabPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout.
      return new FragmentHomeCommunityTabBinding((RelativeLayout) rootView, appTopBar, barBg,
          tabLayout, tabPager);
    }
    // The message names only the first missing id. For example, if just the pager is absent, it
    // names the tabPager entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
