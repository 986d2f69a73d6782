/*
 * Binds the views of a feed item that shows a comment posted on a profile, and exposes each child
 * through a typed final field. The inflate methods inflate the item layout and hand its root to
 * bind, which can also be called on an existing view, such as one being recycled in a list. bind
 * looks up each required child by id in a fixed order and builds the binding only when all of them
 * are found. If one is missing, it throws an exception naming the first missing id. The root is a
 * ConstraintLayout, and it is exposed twice, through rootView and through root, both pointing at
 * the same object.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.FlowLabelsView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.PronounTextView;
import unnamed.ReadMoreTextView;
import pdb.app.common.billing.UsernameView;
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.fundation.award.AwardFlowView;
import pdb.app.profilebase.R;
import pdb.app.profilebase.widgets.PostGridImagesLayout;

/**
 * Every public field is non-null after construction through bind, because the constructor runs
 * only after every lookup has succeeded. The item layout's outermost element must be a
 * ConstraintLayout, because bind casts the root to that type.
 */
public final class ItemCommentProfileFeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View awardDot;

  @NonNull
  public final AwardFlowView awardFlowView;

  @NonNull
  public final View bgProfile;

  @NonNull
  public final Space contentAlignLine;

  @NonNull
  public final View dot;

  @NonNull
  public final PostGridImagesLayout imagesLayout;

  @NonNull
  public final AppCompatImageView ivAward;

  @NonNull
  public final AppCompatImageView ivComment;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final PDBImageView ivPin;

  @NonNull
  public final ImageView ivProfileCatIcon;

  @NonNull
  public final ImageView ivProfileCover;

  @NonNull
  public final UserAvatarView ivUserCover;

  @NonNull
  public final AppCompatImageView ivVote;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * Refers to the same object as rootView: bind fills it by casting the root view itself, not by
   * an id lookup, so changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View timeDot;

  @NonNull
  public final PBDTextView tvAwardCount;

  @NonNull
  public final ReadMoreTextView tvCommentContent;

  @NonNull
  public final PBDTextView tvCommentCount;

  @NonNull
  public final PBDTextView tvDeleted;

  @NonNull
  public final PBDTextView tvProfileName;

  @NonNull
  public final PBDTextView tvProfileSubCat;

  @NonNull
  public final PBDTextView tvTimestamp;

  @NonNull
  public final PronounTextView tvUserExtra;

  @NonNull
  public final UsernameView tvUsername;

  @NonNull
  public final PBDTextView tvVoteCount;

  @NonNull
  public final FlowLabelsView votesLabel;

  /**
   * Stores the references as given without checking them; the NonNull annotations are not
   * enforced. Code that calls this directly must pass the same ConstraintLayout for rootView and
   * root to keep the two fields consistent with what bind produces.
   */
  public ItemCommentProfileFeedBinding(@NonNull ConstraintLayout rootView, @NonNull View awardDot,
      @NonNull AwardFlowView awardFlowView, @NonNull View bgProfile,
      @NonNull Space contentAlignLine, @NonNull View dot, @NonNull PostGridImagesLayout imagesLayout,
      @NonNull AppCompatImageView ivAward, @NonNull AppCompatImageView ivComment,
      @NonNull ImageView ivMore, @NonNull PDBImageView ivPin, @NonNull ImageView ivProfileCatIcon,
      @NonNull ImageView ivProfileCover, @NonNull UserAvatarView ivUserCover,
      @NonNull AppCompatImageView ivVote, @NonNull LinearLayout layoutBottom,
      @NonNull ConstraintLayout root, @NonNull View timeDot, @NonNull PBDTextView tvAwardCount,
      @NonNull ReadMoreTextView tvCommentContent, @NonNull PBDTextView tvCommentCount,
      @NonNull PBDTextView tvDeleted, @NonNull PBDTextView tvProfileName,
      @NonNull PBDTextView tvProfileSubCat, @NonNull PBDTextView tvTimestamp,
      @NonNull PronounTextView tvUserExtra, @NonNull UsernameView tvUsername,
      @NonNull PBDTextView tvVoteCount, @NonNull FlowLabelsView votesLabel) {
    this.rootView = rootView;
    this.awardDot = awardDot;
    this.awardFlowView = awardFlowView;
    this.bgProfile = bgProfile;
    this.contentAlignLine = contentAlignLine;
    this.dot = dot;
    this.imagesLayout = imagesLayout;
    this.ivAward = ivAward;
    this.ivComment = ivComment;
    this.ivMore = ivMore;
    this.ivPin = ivPin;
    this.ivProfileCatIcon = ivProfileCatIcon;
    this.ivProfileCover = ivProfileCover;
    this.ivUserCover = ivUserCover;
    this.ivVote = ivVote;
    this.layoutBottom = layoutBottom;
    this.root = root;
    this.timeDot = timeDot;
    this.tvAwardCount = tvAwardCount;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentCount = tvCommentCount;
    this.tvDeleted = tvDeleted;
    this.tvProfileName = tvProfileName;
    this.tvProfileSubCat = tvProfileSubCat;
    this.tvTimestamp = tvTimestamp;
    this.tvUserExtra = tvUserExtra;
    this.tvUsername = tvUsername;
    this.tvVoteCount = tvVoteCount;
    this.votesLabel = votesLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentProfileFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params; a list adapter that needs
    // them should use the three-argument form with its parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentProfileFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the item's own root and not
    // the parent; passing the parent still gives that root matching layout params. Forwarding
    // attachToParent here would instead return the parent, and bind would then look for the
    // children in the wrong tree.
    View root = inflater.inflate(R.layout.item_comment_profile_feed, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent, addView throws a
    // NullPointerException. In a list adapter, attachToParent is normally false, because the list
    // itself attaches item views.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentProfileFeedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Falling out of this labeled block only happens through a break, which means a required child
    // was missing; success leaves by the return inside.
    missingId: {
      id = R.id.awardDot;
      View awardDot = ViewBindings.findChildViewById(rootView, id);
      if (awardDot == null) {
        break missingId;
      }

      id = R.id.awardFlowView;
      AwardFlowView awardFlowView = ViewBindings.findChildViewById(rootView, id);
      if (awardFlowView == null) {
        break missingId;
      }

      id = R.id.bgProfile;
      View bgProfile = ViewBindings.findChildViewById(rootView, id);
      if (bgProfile == null) {
        break missingId;
      }

      id = R.id.contentAlignLine;
      Space contentAlignLine = ViewBindings.findChildViewById(rootView, id);
      if (contentAlignLine == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.imagesLayout;
      PostGridImagesLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.ivAward;
      AppCompatImageView ivAward = ViewBindings.findChildViewById(rootView, id);
      if (ivAward == null) {
        break missingId;
      }

      id = R.id.ivComment;
      AppCompatImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPin;
      PDBImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.ivProfileCatIcon;
      ImageView ivProfileCatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCatIcon == null) {
        break missingId;
      }

      id = R.id.ivProfileCover;
      ImageView ivProfileCover = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCover == null) {
        break missingId;
      }

      id = R.id.ivUserCover;
      UserAvatarView ivUserCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCover == null) {
        break missingId;
      }

      id = R.id.ivVote;
      AppCompatImageView ivVote = ViewBindings.findChildViewById(rootView, id);
      if (ivVote == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // The root field is filled from rootView itself at this point in the sequence. A rootView
      // that is not a ConstraintLayout therefore fails here with a ClassCastException, before
      // timeDot and the later children are looked up.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // The lookups resume after the root cast; id is reassigned only here, so a missing view
      // reported later never refers to the root.
      id = R.id.timeDot;
      View timeDot = ViewBindings.findChildViewById(rootView, id);
      if (timeDot == null) {
        break missingId;
      }

      id = R.id.tvAwardCount;
      PBDTextView tvAwardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAwardCount == null) {
        break missingId;
      }

      id = R.id.tvCommentContent;
      ReadMoreTextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      PBDTextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvDeleted;
      PBDTextView tvDeleted = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleted == null) {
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

      id = R.id.tvTimestamp;
      PBDTextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tvUserExtra;
      PronounTextView tvUserExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvUserExtra == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      UsernameView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVoteCount;
      PBDTextView tvVoteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVoteCount == null) {
        break missingId;
      }

      id = R.id.votesLabel;
      FlowLabelsView votesLabel = ViewBindings.findChildViewById(rootView, id);
      if (votesLabel == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field, and the root variable from the earlier cast
      // is passed as well, so both constructor arguments are the same object.
      return new ItemCommentProfileFeedBinding((ConstraintLayout) rootView, awardDot, awardFlowView,
          bgProfile, contentAlignLine, dot, imagesLayout, ivAward, ivComment, ivMore, ivPin,
          ivProfileCatIcon, ivProfileCover, ivUserCover, ivVote, layoutBottom, root, timeDot,
          tvAwardCount, tvCommentContent, tvCommentCount, tvDeleted, tvProfileName, tvProfileSubCat,
          tvTimestamp, tvUserExtra, tvUsername, tvVoteCount, votesLabel);
    }
    // Converts the id of the first missing view into its resource name, so the error points at the
    // exact view the item layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means no caller ever gets a binding with an unset field; a layout that drops any of
    // these ids fails at bind time instead of later, when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
