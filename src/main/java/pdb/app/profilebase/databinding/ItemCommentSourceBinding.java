/*
 * Wraps an item_comment_source view tree in one object that holds its root and twenty child views,
 * each in a final field set once. The inflate overloads create the tree, and both call bind, which
 * walks the children in a fixed order. bind returns a complete binding only if every child is
 * present; otherwise it throws and names the first missing ID. Views that are shown only in some
 * states, such as the deleted label and the content text, are still all required, because the
 * lookup does not care whether a view is visible.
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

import pdb.app.base.wigets.LabelsView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.common.widgets.VotesView;
import unnamed.AwardStateView;
import unnamed.ReadMoreTextView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of item_comment_source, a comment shown in full above its replies: author with their line and badges, time, the profile it is on, text (or deleted), vote labels, votes and awards.
 */
public final class ItemCommentSourceBinding implements ViewBinding {
  /**
   * The comment's outer layout. bind casts the given view to this type and never looks it up by
   * ID, so it can only ever be the view passed to bind.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final UserAvatarView ivUserCover;

  @NonNull
  public final PBDTextView tvUsername;

  @NonNull
  public final PBDTextView tvUserExtra;

  @NonNull
  public final PBDTextView tvTime;

  @NonNull
  public final ImageView ivMore;

  /**
   * Held as a plain View, so only View methods are available through this field without a cast.
   */
  @NonNull
  public final View contentAlignLine;

  @NonNull
  public final LinearLayout bgProfile;

  @NonNull
  public final ImageView ivProfileCover;

  @NonNull
  public final ImageView ivProfileCatIcon;

  @NonNull
  public final PBDTextView tvProfileName;

  @NonNull
  public final PBDTextView tvProfileSubCat;

  /**
   * Required together with tvDeleted. findViewById finds views whether they are visible, invisible
   * or gone, so hiding one of them in the layout does not make it optional here.
   */
  @NonNull
  public final ReadMoreTextView tvCommentContent;

  @NonNull
  public final PBDTextView tvTranslateViaGoogle;

  /**
   * Looked up like every other child. Setting it to gone in the layout does not stop bind from
   * finding it, but removing it from the layout makes bind throw.
   */
  @NonNull
  public final PBDTextView tvDeleted;

  @NonNull
  public final LabelsView voteLabelsView;

  @NonNull
  public final VotesView votesView;

  @NonNull
  public final AwardStateView awardView;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final PBDTextView tvCommentCount;

  @NonNull
  public final PBDTextView summayReplyView;

  /**
   * Assigns the views without any check. bind is the caller that guarantees all twenty were found
   * under rootView, so a direct caller has to keep that rule by hand.
   */
  public ItemCommentSourceBinding(@NonNull LinearLayout rootView, @NonNull UserAvatarView ivUserCover, @NonNull PBDTextView tvUsername, @NonNull PBDTextView tvUserExtra, @NonNull PBDTextView tvTime, @NonNull ImageView ivMore, @NonNull View contentAlignLine, @NonNull LinearLayout bgProfile, @NonNull ImageView ivProfileCover, @NonNull ImageView ivProfileCatIcon, @NonNull PBDTextView tvProfileName, @NonNull PBDTextView tvProfileSubCat, @NonNull ReadMoreTextView tvCommentContent, @NonNull PBDTextView tvTranslateViaGoogle, @NonNull PBDTextView tvDeleted, @NonNull LabelsView voteLabelsView, @NonNull VotesView votesView, @NonNull AwardStateView awardView, @NonNull ImageView ivComment, @NonNull PBDTextView tvCommentCount, @NonNull PBDTextView summayReplyView) {
    this.rootView = rootView;
    this.ivUserCover = ivUserCover;
    this.tvUsername = tvUsername;
    this.tvUserExtra = tvUserExtra;
    this.tvTime = tvTime;
    this.ivMore = ivMore;
    this.contentAlignLine = contentAlignLine;
    this.bgProfile = bgProfile;
    this.ivProfileCover = ivProfileCover;
    this.ivProfileCatIcon = ivProfileCatIcon;
    this.tvProfileName = tvProfileName;
    this.tvProfileSubCat = tvProfileSubCat;
    this.tvCommentContent = tvCommentContent;
    this.tvTranslateViaGoogle = tvTranslateViaGoogle;
    this.tvDeleted = tvDeleted;
    this.voteLabelsView = voteLabelsView;
    this.votesView = votesView;
    this.awardView = awardView;
    this.ivComment = ivComment;
    this.tvCommentCount = tvCommentCount;
    this.summayReplyView = summayReplyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns rootView already typed as LinearLayout, so no cast is needed at the call site.
    return rootView;
  }

  @NonNull
  public static ItemCommentSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into layout params
    // until the row is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. This keeps the return value as the new root, which
    // bind needs, while still letting a non-null parent supply layout params.
    View root = inflater.inflate(R.layout.item_comment_source, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here, before binding
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so if a child is missing the exception comes while the root is
    // already attached to parent.
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemCommentSourceBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup breaks out it still holds that lookup's ID for
    // the message below.
    int id;
    // Any null result breaks to the code after this block, which always throws. Only a full run of
    // all twenty lookups reaches the return.
    missingId: {
      id = R.id.ivUserCover;
      // findChildViewById looks only below rootView, so the root is never returned for a child ID.
      UserAvatarView ivUserCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCover == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      PBDTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvUserExtra;
      PBDTextView tvUserExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvUserExtra == null) {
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

      id = R.id.contentAlignLine;
      // A null here stops the walk, so later views such as bgProfile are not even looked up. For
      // example, with both contentAlignLine and tvDeleted missing, only contentAlignLine is named.
      View contentAlignLine = ViewBindings.findChildViewById(rootView, id);
      if (contentAlignLine == null) {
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

      id = R.id.ivProfileCatIcon;
      ImageView ivProfileCatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCatIcon == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      PBDTextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvProfileSubCat;
      PBDTextView tvProfileSubCat = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSubCat == null) {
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

      id = R.id.tvDeleted;
      PBDTextView tvDeleted = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleted == null) {
        break missingId;
      }

      id = R.id.voteLabelsView;
      LabelsView voteLabelsView = ViewBindings.findChildViewById(rootView, id);
      if (voteLabelsView == null) {
        break missingId;
      }

      id = R.id.votesView;
      VotesView votesView = ViewBindings.findChildViewById(rootView, id);
      if (votesView == null) {
        break missingId;
      }

      id = R.id.awardView;
      AwardStateView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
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

      // Casts the root only after every child is found, so a root of the wrong type surfaces as
      // ClassCastException, not as a missing-view error.
      return new ItemCommentSourceBinding((LinearLayout) rootView, ivUserCover, tvUsername, tvUserExtra, tvTime, ivMore, contentAlignLine, bgProfile, ivProfileCover, ivProfileCatIcon, tvProfileName, tvProfileSubCat, tvCommentContent, tvTranslateViaGoogle, tvDeleted, voteLabelsView, votesView, awardView, ivComment, tvCommentCount, summayReplyView);
    }
    // Converts the saved int ID to its full resource name, for example a name ending in
    // ":id/awardView" when awardView was the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
