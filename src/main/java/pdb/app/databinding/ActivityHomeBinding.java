/*
 * Binds the activity_home layout from the app module's resources. The inflate overloads inflate it
 * detached, optionally attach it, and pass the root to bind. bind looks up the four child views in
 * order and wraps them, with the root cast to LinearLayout. The first id not found stops the
 * lookups and is reported by resource name in a NullPointerException. A layout change that drops
 * or renames one of these ids therefore fails here, when the screen is inflated.
 */
package pdb.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mbti.test.mental.health.personality.R;
import pdb.app.base.wigets.LottieBottomNavBar;

/**
 * Holds the views of activity_home: the tab content, the divider, the bottom tab bar and the
 * banner container below it.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout homeFragmentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final LottieBottomNavBar homeBottomNavView;

  @NonNull
  public final FrameLayout adContainer;

  public ActivityHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout homeFragmentContainer, @NonNull View divider,
      @NonNull LottieBottomNavBar homeBottomNavView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.homeFragmentContainer = homeFragmentContainer;
    this.divider = divider;
    this.homeBottomNavView = homeBottomNavView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout attributes are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the declared order, and id is set before each one, so a break leaves the
    // failing id behind.
    missingId: {
      id = R.id.homeFragmentContainer;
      FrameLayout homeFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.homeBottomNavView;
      // The view with this id must really be a LottieBottomNavBar, since the lookup result is
      // assigned to that type.
      LottieBottomNavBar homeBottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomNavView == null) {
        break missingId;
      }

      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      return new ActivityHomeBinding((LinearLayout) rootView, homeFragmentContainer, divider,
          homeBottomNavView, adContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
