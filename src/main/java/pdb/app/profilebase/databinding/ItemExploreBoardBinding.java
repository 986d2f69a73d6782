/*
 * Wraps an item_explore_board view tree in an object holding its root and six child views in final
 * fields. inflate creates the tree and hands it to bind, which looks each child up below the root
 * and either returns a full binding or throws naming the first absent ID. Nothing else is stored,
 * so a binding always reflects the one tree it was made from.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.profilebase.R;
import unnamed.JoinStateView;

/**
 * Holds direct references to the views of item_explore_board, the explore style of a BoardsAdapter
 * row: cover, name, description, member and post counts and the join button.
 */
public final class ItemExploreBoardBinding implements ViewBinding {
  /**
   * Taken directly from the view passed to bind and cast, not found by ID.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final JoinStateView joinStateView;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final PBDTextView tvMemberCount;

  @NonNull
  public final PBDTextView tvName;

  @NonNull
  public final PBDTextView tvPostCount;

  /**
   * Stores the views unchecked. bind is the path that makes sure each one came from the same tree.
   */
  public ItemExploreBoardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull JoinStateView joinStateView, @NonNull PBDTextView tvDesc, @NonNull PBDTextView tvMemberCount, @NonNull PBDTextView tvName, @NonNull PBDTextView tvPostCount) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.joinStateView = joinStateView;
    this.tvDesc = tvDesc;
    this.tvMemberCount = tvMemberCount;
    this.tvName = tvName;
    this.tvPostCount = tvPostCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExploreBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied until the row is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExploreBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the row itself. The manual addView below
    // does the attaching, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_explore_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemExploreBoardBinding bind(@NonNull View rootView) {
    // Set to each ID before its lookup, so after a break it still names the missing view.
    int id;
    missingId: {
      id = R.id.ivCover;
      // Each lookup searches only below rootView. A null result ends the block early, and no later
      // view is looked up.
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.joinStateView;
      JoinStateView joinStateView = ViewBindings.findChildViewById(rootView, id);
      if (joinStateView == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      PBDTextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      PBDTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPostCount;
      PBDTextView tvPostCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCount == null) {
        // Only this last check separates a full match from a throw. If tvName and tvPostCount are
        // both missing, the walk stops at tvName, and tvPostCount is never reported.
        break missingId;
      }

      // The LinearLayout cast comes after all six lookups, so a wrong root type throws
      // ClassCastException instead of the missing-view exception.
      return new ItemExploreBoardBinding((LinearLayout) rootView, ivCover, joinStateView, tvDesc, tvMemberCount, tvName, tvPostCount);
    }
    // Builds the message from the saved ID's full resource name, for example a name ending in
    // ":id/joinStateView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
