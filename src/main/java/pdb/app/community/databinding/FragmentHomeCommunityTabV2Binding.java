/*
 * Binds the fragment_home_community_tab_v2 layout: a RelativeLayout root with an AppTopBar, a
 * TabViewV2, a FrameLayout tabWrapper, a ViewPager2, and a new-post ImageButton with a
 * PDBImageView background. Inflate builds the view tree and passes its root to bind, which finds
 * the six children by id and builds the binding. If any child is missing, binding stops with a
 * NullPointerException naming that id.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.TabViewV2;
import pdb.app.community.R;

public final class FragmentHomeCommunityTabV2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PDBImageView addPostBg;

  @NonNull
  public final AppTopBar appTopBar;

  /**
   * Exposed as newPostButton but bound to the view with id ivNewPost, the same id the
   * fragment_home_community layout uses for its new-post button.
   */
  @NonNull
  public final ImageButton newPostButton;

  @NonNull
  public final ViewPager2 tabPager;

  @NonNull
  public final TabViewV2 tabView;

  @NonNull
  public final FrameLayout tabWrapper;

  public FragmentHomeCommunityTabV2Binding(@NonNull RelativeLayout rootView,
      @NonNull PDBImageView addPostBg, @NonNull AppTopBar appTopBar,
      @NonNull ImageButton newPostButton, @NonNull ViewPager2 tabPager,
      @NonNull TabViewV2 tabView, @NonNull FrameLayout tabWrapper) {
    this.rootView = rootView;
    this.addPostBg = addPostBg;
    this.appTopBar = appTopBar;
    this.newPostButton = newPostButton;
    this.tabPager = tabPager;
    this.tabView = tabView;
    this.tabWrapper = tabWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCommunityTabV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCommunityTabV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than parent; the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_home_community_tab_v2, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCommunityTabV2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups go in field order; the first missing view breaks out, leaving its id for the error
    // message.
    missingId: {
      id = R.id.addPostBg;
      PDBImageView addPostBg = ViewBindings.findChildViewById(rootView, id);
      if (addPostBg == null) {
        break missingId;
      }

      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      // The id here, not the field name, decides which view is found. Renaming this id in the
      // layout must be matched on this line.
      id = R.id.ivNewPost;
      ImageButton newPostButton = ViewBindings.findChildViewById(rootView, id);
      if (newPostButton == null) {
        break missingId;
      }

      id = R.id.tabPager;
      ViewPager2 tabPager = ViewBindings.findChildViewById(rootView, id);
      if (tabPager == null) {
        break missingId;
      }

      id = R.id.tabView;
      TabViewV2 tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tabWrapper;
      FrameLayout tabWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tabWrapper == null) {
        break missingId;
      }

      // Every lookup succeeded; the root is cast to RelativeLayout, which fails if the layout's
      // root element is a different class.
      return new FragmentHomeCommunityTabV2Binding((RelativeLayout) rootView, addPostBg, appTopBar,
          newPostButton, tabPager, tabView, tabWrapper);
    }
    // The resource name, such as the tabWrapper entry when only the wrapper is absent, makes the
    // failure message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
