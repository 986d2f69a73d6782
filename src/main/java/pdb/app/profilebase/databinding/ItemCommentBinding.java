/*
 * Wraps an item_comment view tree in one object that holds its root and fifteen child views, so
 * callers reach each view through a final field instead of searching by ID. Both inflate overloads
 * end in bind. bind finds each child below the root, casts the root and builds the binding, or
 * throws and names the first view it could not find. The binding keeps no other state: every field
 * is set once in the constructor and never changes, so one instance stays tied to one view tree.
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
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.common.widgets.VotesView;
import unnamed.ReadMoreTextView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of item_comment, a comment row (an analysis or a reply): author, text, the profile it is written on, votes, comment count, more and the replies link.
 */
public final class ItemCommentBinding implements ViewBinding {
  /**
   * The row's outer layout. bind takes it as given and casts it instead of looking it up by ID, so
   * a root of another type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutCommentCell;

  @NonNull
  public final UserAvatarView ivUserCover;

  @NonNull
  public final PBDTextView tvUsername;

  @NonNull
  public final PBDTextView tvTime;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ReadMoreTextView tvCommentContent;

  @NonNull
  public final PBDTextView tvTranslateViaGoogle;

  @NonNull
  public final LinearLayout bgProfile;

  @NonNull
  public final ImageView ivProfileCover;

  @NonNull
  public final PBDTextView tvProfileName;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final VotesView votesView;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final PBDTextView tvCommentCount;

  @NonNull
  public final PBDTextView summayReplyView;

  /**
   * Stores the views as passed and checks none of them. Only bind guarantees that each argument
   * was found under the same root, so a direct caller must supply matching, non-null views itself.
   */
  public ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutCommentCell, @NonNull UserAvatarView ivUserCover, @NonNull PBDTextView tvUsername, @NonNull PBDTextView tvTime, @NonNull ImageView ivMore, @NonNull ReadMoreTextView tvCommentContent, @NonNull PBDTextView tvTranslateViaGoogle, @NonNull LinearLayout bgProfile, @NonNull ImageView ivProfileCover, @NonNull PBDTextView tvProfileName, @NonNull LinearLayout layoutActions, @NonNull VotesView votesView, @NonNull ImageView ivComment, @NonNull PBDTextView tvCommentCount, @NonNull PBDTextView summayReplyView) {
    this.rootView = rootView;
    this.layoutCommentCell = layoutCommentCell;
    this.ivUserCover = ivUserCover;
    this.tvUsername = tvUsername;
    this.tvTime = tvTime;
    this.ivMore = ivMore;
    this.tvCommentContent = tvCommentContent;
    this.tvTranslateViaGoogle = tvTranslateViaGoogle;
    this.bgProfile = bgProfile;
    this.ivProfileCover = ivProfileCover;
    this.tvProfileName = tvProfileName;
    this.layoutActions = layoutActions;
    this.votesView = votesView;
    this.ivComment = ivComment;
    this.tvCommentCount = tvCommentCount;
    this.summayReplyView = summayReplyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns rootView already typed as LinearLayout, so callers can use LinearLayout methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to build layout params from, so the layout_ attributes on
    // the root element stay unused until the row is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The inflater still builds layout params from parent when
    // one is given, but it returns the new root rather than parent. The addView below then does
    // any attaching, so bind always receives the row itself.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException
    // before any view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a failed lookup throws while the root is already inside
    // parent.
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Each step sets this to the ID it is about to look up. After a break it therefore still holds
    // the ID of the view that was missing.
    int id;
    // A labeled block: any failed lookup breaks out to the throw after it, and the return inside
    // is reached only when every lookup succeeds.
    missingId: {
      id = R.id.layoutCommentCell;
      // findChildViewById searches the views below rootView, so the root itself is never matched
      // against a child ID.
      LinearLayout layoutCommentCell = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentCell == null) {
        break missingId;
      }

      id = R.id.ivUserCover;
      UserAvatarView ivUserCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCover == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      PBDTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvTime;
      PBDTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvCommentContent;
      ReadMoreTextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tvTranslateViaGoogle;
      PBDTextView tvTranslateViaGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateViaGoogle == null) {
        break missingId;
      }

      id = R.id.bgProfile;
      LinearLayout bgProfile = ViewBindings.findChildViewById(rootView, id);
      if (bgProfile == null) {
        break missingId;
      }

      id = R.id.ivProfileCover;
      ImageView ivProfileCover = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCover == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      PBDTextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.votesView;
      VotesView votesView = ViewBindings.findChildViewById(rootView, id);
      if (votesView == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      PBDTextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.summayReplyView;
      PBDTextView summayReplyView = ViewBindings.findChildViewById(rootView, id);
      if (summayReplyView == null) {
        break missingId;
      }

      // The cast runs only after all fifteen children are found. For example, a FrameLayout root
      // that holds every child passes all the lookups and then throws ClassCastException here.
      return new ItemCommentBinding((LinearLayout) rootView, layoutCommentCell, ivUserCover, tvUsername, tvTime, ivMore, tvCommentContent, tvTranslateViaGoogle, bgProfile, ivProfileCover, tvProfileName, layoutActions, votesView, ivComment, tvCommentCount, summayReplyView);
    }
    // getResourceName turns the int ID into its full name. A missing tvTime, for instance, gives a
    // message that ends in ":id/tvTime" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
