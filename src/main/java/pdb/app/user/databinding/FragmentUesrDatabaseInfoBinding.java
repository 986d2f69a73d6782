/*
 * Holds typed references to the user database page's top bar, tab row and view pager. inflate
 * creates the layout and hands it to bind. bind looks up each view in turn and builds the binding
 * only when all three exist; otherwise it throws, naming the missing view.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import pdb.app.base.wigets.AppTopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for fragment_uesr_database_info.
 */
public final class FragmentUesrDatabaseInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Public so a caller with views in hand can build the binding directly, without bind's checks.
   */
  public FragmentUesrDatabaseInfoBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUesrDatabaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unattached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUesrDatabaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies the layout params. The root is attached by hand only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_uesr_database_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUesrDatabaseInfoBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of the block with id set to that view's id. If viewPager is
    // missing, the top bar and tabs are found first and the error names viewPager.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentUesrDatabaseInfoBinding((LinearLayout) rootView, appTopBar, tabLayout, viewPager);
    }
    // Reports the first missing view by its resource name, not by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

