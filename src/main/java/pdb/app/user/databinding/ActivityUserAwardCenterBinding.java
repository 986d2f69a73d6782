/*
 * Holds typed references to the award center layout's tab bar, state layout and award list. The
 * constructor is private and there is no bind method, so inflate is the only way to get an
 * instance. The constructor looks the three views up by id under the inflated root.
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

import com.google.android.material.tabs.TabLayout;

import pdb.app.base.wigets.StateLayout;
import pdb.app.user.R;

/** Typed view references for activity_user_award_center. */
public final class ActivityUserAwardCenterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final RecyclerView rvAwards;

  private ActivityUserAwardCenterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Looked up with findViewById on the root directly, without the missing-view check that the
    // other bindings make.
    this.tabLayout = rootView.findViewById(R.id.tabLayout);
    this.stateLayout = rootView.findViewById(R.id.stateLayout);
    this.rvAwards = rootView.findViewById(R.id.rvAwards);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAwardCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent supplies the root's layout params. The root is
    // then added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_award_center, parent, false);
    if (attachToParent) parent.addView(root);
    // The cast requires the layout's root to be a LinearLayout.
    return new ActivityUserAwardCenterBinding((LinearLayout) root);
  }
}
