/*
 * Binds the views of the fragment_irl_feed_preference layout, whose root is a ConstraintLayout, to
 * final typed fields. Both inflate methods end in bind, which looks up 10 child IDs in field
 * order. bind either builds the binding or throws a NullPointerException naming the first ID it
 * could not find.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.user.R;

/**
 * Same pattern as the profile binding in this package: fields are set once, so the binding keeps
 * the views found at bind time.
 */
public final class FragmentIrlFeedPreferenceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ActionCell friendsAction;

  @NonNull
  public final ActionCell geoAction;

  @NonNull
  public final LinearLayout layoutMeetFriends;

  @NonNull
  public final PBDTextView meetFriendLabel;

  @NonNull
  public final PBDTextView meetFriendTips;

  @NonNull
  public final ActionCell openStatusAction;

  @NonNull
  public final PBDTextView openStatusLabel;

  @NonNull
  public final PBDTextView openStatusTips;

  @NonNull
  public final StateLayout stateLayout;

  public FragmentIrlFeedPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppTopBar appTopBar, @NonNull ActionCell friendsAction,
      @NonNull ActionCell geoAction, @NonNull LinearLayout layoutMeetFriends,
      @NonNull PBDTextView meetFriendLabel, @NonNull PBDTextView meetFriendTips,
      @NonNull ActionCell openStatusAction, @NonNull PBDTextView openStatusLabel,
      @NonNull PBDTextView openStatusTips, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.friendsAction = friendsAction;
    this.geoAction = geoAction;
    this.layoutMeetFriends = layoutMeetFriends;
    this.meetFriendLabel = meetFriendLabel;
    this.meetFriendTips = meetFriendTips;
    this.openStatusAction = openStatusAction;
    this.openStatusLabel = openStatusLabel;
    this.openStatusTips = openStatusTips;
    this.stateLayout = stateLayout;
  }

  /**
   * Returns the ConstraintLayout root with its narrowed type; it is the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIrlFeedPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIrlFeedPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params come from it. Attachment is done
    // explicitly below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_irl_feed_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIrlFeedPreferenceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves the failing ID there for the
    // message after the block.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.friendsAction;
      // friendsAction, geoAction and openStatusAction share the ActionCell type. A view of another
      // class under any of these IDs fails the cast at assignment with ClassCastException.
      ActionCell friendsAction = ViewBindings.findChildViewById(rootView, id);
      if (friendsAction == null) {
        break missingId;
      }

      id = R.id.geoAction;
      ActionCell geoAction = ViewBindings.findChildViewById(rootView, id);
      if (geoAction == null) {
        break missingId;
      }

      id = R.id.layoutMeetFriends;
      LinearLayout layoutMeetFriends = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeetFriends == null) {
        break missingId;
      }

      id = R.id.meetFriendLabel;
      PBDTextView meetFriendLabel = ViewBindings.findChildViewById(rootView, id);
      if (meetFriendLabel == null) {
        break missingId;
      }

      id = R.id.meetFriendTips;
      PBDTextView meetFriendTips = ViewBindings.findChildViewById(rootView, id);
      if (meetFriendTips == null) {
        break missingId;
      }

      id = R.id.openStatusAction;
      ActionCell openStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (openStatusAction == null) {
        break missingId;
      }

      id = R.id.openStatusLabel;
      PBDTextView openStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (openStatusLabel == null) {
        break missingId;
      }

      id = R.id.openStatusTips;
      PBDTextView openStatusTips = ViewBindings.findChildViewById(rootView, id);
      if (openStatusTips == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast fails with ClassCastException if the
      // root view is not a ConstraintLayout.
      return new FragmentIrlFeedPreferenceBinding((ConstraintLayout) rootView, appTopBar,
          friendsAction, geoAction, layoutMeetFriends, meetFriendLabel, meetFriendTips,
          openStatusAction, openStatusLabel, openStatusTips, stateLayout);
    }
    // getResourceName gives the package:type/entry form, so a missing stateLayout is reported with
    // a name ending in :id/stateLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
