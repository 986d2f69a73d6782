/*
 * Wraps an inflated item_user row: a LinearLayout root and nine child views of stock and custom
 * widget types, each exposed as a final field. inflate creates the tree and passes it to bind.
 * bind finds every child by id in a fixed order and returns a binding only when all nine exist.
 * The first missing child stops the search and is reported by resource name in a
 * NullPointerException. Because the fields are final, a binding always points at the tree it was
 * built from.
 */
package pdb.app.profilebase.databinding;

import pdb.app.profilebase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import pdb.app.base.wigets.UserFollowStateView;
import pdb.app.common.billing.UsernameView;
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.common.widgets.UserPostImagesLayout;
import pdb.app.profilebase.widgets.UserMbtiView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for item_user.
 */
public final class ItemUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final UserAvatarView ivCover;

  @NonNull
  public final View viewOnline;

  @NonNull
  public final UsernameView userBadges;

  @NonNull
  public final UserMbtiView tvMBTI;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final UserPostImagesLayout ivPosts;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final UserFollowStateView userStateView;

  /**
   * A second UserFollowStateView, found by its own id and separate from userStateView.
   */
  @NonNull
  public final UserFollowStateView ivFollowChatState;

  /**
   * Public; a caller using it directly takes on bind's job of passing the root and its matching
   * children.
   */
  public ItemUserBinding(@NonNull LinearLayout rootView, @NonNull UserAvatarView ivCover, @NonNull View viewOnline, @NonNull UsernameView userBadges, @NonNull UserMbtiView tvMBTI, @NonNull TextView tvDesc, @NonNull UserPostImagesLayout ivPosts, @NonNull ImageView ivChat, @NonNull UserFollowStateView userStateView, @NonNull UserFollowStateView ivFollowChatState) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.viewOnline = viewOnline;
    this.userBadges = userBadges;
    this.tvMBTI = tvMBTI;
    this.tvDesc = tvDesc;
    this.ivPosts = ivPosts;
    this.ivChat = ivChat;
    this.userStateView = userStateView;
    this.ivFollowChatState = ivFollowChatState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout params; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the nine children in field order and stops at the first one not found. For example,
   * if userBadges is missing, id holds R.id.userBadges and tvMBTI through ivFollowChatState are
   * never searched.
   */
  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed check jump straight to the throw below with id already
    // set.
    missingId: {
      id = R.id.ivCover;
      UserAvatarView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.viewOnline;
      View viewOnline = ViewBindings.findChildViewById(rootView, id);
      if (viewOnline == null) {
        break missingId;
      }

      id = R.id.userBadges;
      UsernameView userBadges = ViewBindings.findChildViewById(rootView, id);
      if (userBadges == null) {
        break missingId;
      }

      id = R.id.tvMBTI;
      UserMbtiView tvMBTI = ViewBindings.findChildViewById(rootView, id);
      if (tvMBTI == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.ivPosts;
      UserPostImagesLayout ivPosts = ViewBindings.findChildViewById(rootView, id);
      if (ivPosts == null) {
        break missingId;
      }

      id = R.id.ivChat;
      ImageView ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      // userStateView and ivFollowChatState share the UserFollowStateView type, so only their ids
      // tell them apart.
      id = R.id.userStateView;
      UserFollowStateView userStateView = ViewBindings.findChildViewById(rootView, id);
      if (userStateView == null) {
        break missingId;
      }

      id = R.id.ivFollowChatState;
      UserFollowStateView ivFollowChatState = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowChatState == null) {
        break missingId;
      }

      // Reached only when all nine are found; the cast throws ClassCastException if item_user's
      // root is not a LinearLayout.
      return new ItemUserBinding((LinearLayout) rootView, ivCover, viewOnline, userBadges, tvMBTI, tvDesc, ivPosts, ivChat, userStateView, ivFollowChatState);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
