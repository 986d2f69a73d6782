/*
 * Binds item_board, a view with a LinearLayout root, to its cover ImageView, a JoinStateView and
 * four PBDTextView children. inflate produces the tree and passes it to bind, and bind can also be
 * called directly on a view that is already inflated. bind resolves each id in a fixed order. It
 * returns a holder only when all six resolve, and otherwise throws a NullPointerException naming
 * the first missing id.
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
 * Holds direct references to the views of item_board, a board row of BoardsAdapter: cover, name,
 * description, member count, unread count and the join button.
 */
public final class ItemBoardBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so any other root type fails there.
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
  public final PBDTextView tvUnread;

  /**
   * The arguments are stored as given. bind is what ensures none of them is null.
   */
  public ItemBoardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull JoinStateView joinStateView, @NonNull PBDTextView tvDesc, @NonNull PBDTextView tvMemberCount, @NonNull PBDTextView tvName, @NonNull PBDTextView tvUnread) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.joinStateView = joinStateView;
    this.tvDesc = tvDesc;
    this.tvMemberCount = tvMemberCount;
    this.tvName = tvName;
    this.tvUnread = tvUnread;
  }

  /**
   * Hands back the same root that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params.
   */
  @NonNull
  public static ItemBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. Attaching is a separate step below.
    View root = inflater.inflate(R.layout.item_board, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in the same lookup as a direct call to bind.
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemBoardBinding bind(@NonNull View rootView) {
    // Records the id under test, so the message can report it after a break.
    int id;
    // Breaking out of this labeled block skips the constructor and reaches the throw.
    missingId: {
      id = R.id.ivCover;
      // The search covers the views under rootView, not rootView itself.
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
      // Each of the four PBDTextView lookups fails with ClassCastException if its id holds a view
      // of another class.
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

      id = R.id.tvUnread;
      PBDTextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // Built only after every one of the six ids has resolved.
      return new ItemBoardBinding((LinearLayout) rootView, ivCover, joinStateView, tvDesc, tvMemberCount, tvName, tvUnread);
    }
    // Turns the failed id into a resource name. A missing tvUnread, for example, shows up as
    // package:id/tvUnread.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
