/*
 * Holds the eight child views of item_board_weekly_leader under a LinearLayout root: two nested
 * LinearLayouts, three TextViews, two PDBImageViews and a UsernameView. inflate builds the tree
 * and passes it to bind, or bind runs on a tree inflated elsewhere. bind resolves each id in the
 * order the fields are declared. It returns a holder only when all eight resolve, and otherwise
 * throws a NullPointerException naming the first id that is absent.
 */
package pdb.app.profilebase.databinding;

import pdb.app.profilebase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import pdb.app.base.ui.PDBImageView;
import pdb.app.common.billing.UsernameView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for item_board_weekly_leader.
 */
public final class ItemBoardWeeklyLeaderBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts the given view to that type.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * A separate LinearLayout from rootView, found by its own id below the root.
   */
  @NonNull
  public final LinearLayout userSpace;

  @NonNull
  public final TextView tvRank;

  /**
   * ivCover and ivImage are both PDBImageViews under different ids. Swapping them would raise no
   * error, only show the wrong view.
   */
  @NonNull
  public final PDBImageView ivCover;

  /**
   * Typed as UsernameView. A view of another class under userInfo throws ClassCastException in
   * bind.
   */
  @NonNull
  public final UsernameView userInfo;

  @NonNull
  public final TextView tvBio;

  /**
   * A second nested LinearLayout, distinct from userSpace.
   */
  @NonNull
  public final LinearLayout layoutPostContainer;

  @NonNull
  public final TextView tvPostContent;

  @NonNull
  public final PDBImageView ivImage;

  /**
   * Stores all nine references without checks. Only bind promises they are non-null.
   */
  public ItemBoardWeeklyLeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout userSpace, @NonNull TextView tvRank, @NonNull PDBImageView ivCover, @NonNull UsernameView userInfo, @NonNull TextView tvBio, @NonNull LinearLayout layoutPostContainer, @NonNull TextView tvPostContent, @NonNull PDBImageView ivImage) {
    this.rootView = rootView;
    this.userSpace = userSpace;
    this.tvRank = tvRank;
    this.ivCover = ivCover;
    this.userInfo = userInfo;
    this.tvBio = tvBio;
    this.layoutPostContainer = layoutPostContainer;
    this.tvPostContent = tvPostContent;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container.
   */
  @NonNull
  public static ItemBoardWeeklyLeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardWeeklyLeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached regardless of attachToParent. The add is done next.
    View root = inflater.inflate(R.layout.item_board_weekly_leader, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardWeeklyLeaderBinding bind(@NonNull View rootView) {
    // Keeps the id being tried, so the message can name it after a break.
    int id;
    // Any break here skips the constructor and falls to the throw at the end.
    missingId: {
      id = R.id.userSpace;
      // Only views below rootView are searched, so the root's own id would not match here.
      LinearLayout userSpace = ViewBindings.findChildViewById(rootView, id);
      if (userSpace == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.ivCover;
      PDBImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.userInfo;
      UsernameView userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.layoutPostContainer;
      // Checked after tvBio. If both are missing, only tvBio is reported.
      LinearLayout layoutPostContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostContainer == null) {
        break missingId;
      }

      id = R.id.tvPostContent;
      TextView tvPostContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPostContent == null) {
        break missingId;
      }

      id = R.id.ivImage;
      PDBImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new ItemBoardWeeklyLeaderBinding((LinearLayout) rootView, userSpace, tvRank, ivCover, userInfo, tvBio, layoutPostContainer, tvPostContent, ivImage);
    }
    // Turns the failed numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so no caller ever holds a partly bound item.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
