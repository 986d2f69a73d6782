/*
 * Wraps an item_home_feed view tree in an object holding its root and twenty-seven child views,
 * each in a final field set once in the constructor. The inflate overloads create the tree and
 * pass it to bind, which looks up all twenty-seven children in a fixed order and throws on the
 * first one missing. The constructor then fills three more fields by reusing references it already
 * has rather than doing further lookups: one from the root and two from children. The result is
 * thirty-one fields over twenty-eight distinct views, and changes made through one name of a
 * shared view show up under the other.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.UserFollowStateView;
import pdb.app.base.wigets.post.UserAudioView;
import pdb.app.common.billing.UsernameView;
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.common.widgets.VotesView;
import pdb.app.profilebase.R;
import pdb.app.profilebase.widgets.PostGridImagesLayout;

import unnamed.AwardStateView;
import unnamed.ReadMoreTextView;

/**
 * Holds direct references to the views of item_home_feed, a post row of a feed: author or board
 * header, title, text, audio, images, quote, awards, comment prompt and the action bar. The root
 * is the row itself ({@code layoutFeedRoot}); the vote bar is {@code votesView}, also reached as
 * {@code bottomBar}, and the image grid is {@code layoutPostImages}, also reached as
 * {@code imageGrid}.
 */
public final class ItemHomeFeedBinding implements ViewBinding {
  /**
   * The row's outer ConstraintLayout. It comes from the view passed to bind through a cast, never
   * from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The same object as rootView, not a separate view. The constructor copies the root reference
   * here, and bind never searches for an ID with this name.
   */
  @NonNull
  public final ConstraintLayout layoutFeedRoot;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View feedBackground;

  @NonNull
  public final UserAvatarView ivBoardCover;

  @NonNull
  public final UsernameView tvBoardName;

  @NonNull
  public final UsernameView tvUsername;

  @NonNull
  public final UserFollowStateView ivFollowChatState;

  @NonNull
  public final ImageView ivFeedMore;

  @NonNull
  public final PBDTextView tvFeedTitle;

  @NonNull
  public final ReadMoreTextView tvFeedContent;

  @NonNull
  public final PBDTextView tvReadMore;

  @NonNull
  public final PBDTextView tvQuote;

  @NonNull
  public final UserAudioView postAudioView;

  /**
   * The same object as imageGrid, so changes made through either field apply to one view.
   */
  @NonNull
  public final PostGridImagesLayout layoutPostImages;

  @NonNull
  public final LinearLayout layoutQuoteBoard;

  @NonNull
  public final ImageView ivQuoteBoardCover;

  @NonNull
  public final PBDTextView tvQuoteBoardName;

  @NonNull
  public final AwardStateView awardView;

  @NonNull
  public final ImageView ivAward;

  @NonNull
  public final PBDTextView tvAwardCount;

  @NonNull
  public final LinearLayout commentPrompt;

  @NonNull
  public final UserAvatarView ivPromptCover;

  @NonNull
  public final PBDTextView tvPromptContent;

  /**
   * The same object as bottomBar. Clearing or updating votes through either field affects the
   * single bar in the row.
   */
  @NonNull
  public final VotesView votesView;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final PBDTextView tvCommentCount;

  @NonNull
  public final PBDTextView tvTimestamp;

  @NonNull
  public final ImageView ivShare;

  /**
   * Has no constructor parameter of its own. It is filled from votesView, so it can never point at
   * a different view.
   */
  @NonNull
  public final VotesView bottomBar;

  /**
   * Has no constructor parameter of its own. It is filled from layoutPostImages and is final, so
   * the two fields stay identical for the binding's whole life.
   */
  @NonNull
  public final PostGridImagesLayout imageGrid;

  /**
   * Takes twenty-seven child views after the root, matching bind's lookups one to one. The three
   * alias fields are derived inside the constructor, so callers never pass them.
   */
  public ItemHomeFeedBinding(@NonNull ConstraintLayout rootView, @NonNull View topDivider, @NonNull View feedBackground, @NonNull UserAvatarView ivBoardCover, @NonNull UsernameView tvBoardName, @NonNull UsernameView tvUsername, @NonNull UserFollowStateView ivFollowChatState, @NonNull ImageView ivFeedMore, @NonNull PBDTextView tvFeedTitle, @NonNull ReadMoreTextView tvFeedContent, @NonNull PBDTextView tvReadMore, @NonNull PBDTextView tvQuote, @NonNull UserAudioView postAudioView, @NonNull PostGridImagesLayout layoutPostImages, @NonNull LinearLayout layoutQuoteBoard, @NonNull ImageView ivQuoteBoardCover, @NonNull PBDTextView tvQuoteBoardName, @NonNull AwardStateView awardView, @NonNull ImageView ivAward, @NonNull PBDTextView tvAwardCount, @NonNull LinearLayout commentPrompt, @NonNull UserAvatarView ivPromptCover, @NonNull PBDTextView tvPromptContent, @NonNull VotesView votesView, @NonNull ImageView ivComment, @NonNull PBDTextView tvCommentCount, @NonNull PBDTextView tvTimestamp, @NonNull ImageView ivShare) {
    this.rootView = rootView;
    // Reuses the root reference. A caller using layoutFeedRoot therefore gets the same view that
    // getRoot returns.
    this.layoutFeedRoot = rootView;
    this.topDivider = topDivider;
    this.feedBackground = feedBackground;
    this.ivBoardCover = ivBoardCover;
    this.tvBoardName = tvBoardName;
    this.tvUsername = tvUsername;
    this.ivFollowChatState = ivFollowChatState;
    this.ivFeedMore = ivFeedMore;
    this.tvFeedTitle = tvFeedTitle;
    this.tvFeedContent = tvFeedContent;
    this.tvReadMore = tvReadMore;
    this.tvQuote = tvQuote;
    this.postAudioView = postAudioView;
    this.layoutPostImages = layoutPostImages;
    this.layoutQuoteBoard = layoutQuoteBoard;
    this.ivQuoteBoardCover = ivQuoteBoardCover;
    this.tvQuoteBoardName = tvQuoteBoardName;
    this.awardView = awardView;
    this.ivAward = ivAward;
    this.tvAwardCount = tvAwardCount;
    this.commentPrompt = commentPrompt;
    this.ivPromptCover = ivPromptCover;
    this.tvPromptContent = tvPromptContent;
    // votesView is assigned here and again to bottomBar below. Both fields hold one reference, so
    // there is still only one vote bar view.
    this.votesView = votesView;
    this.ivComment = ivComment;
    this.tvCommentCount = tvCommentCount;
    this.tvTimestamp = tvTimestamp;
    this.ivShare = ivShare;
    // Aliases are assigned last, from parameters already stored. Because each field is final,
    // neither alias can later be pointed elsewhere.
    this.bottomBar = votesView;
    this.imageGrid = layoutPostImages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that layoutFeedRoot holds.
    return rootView;
  }

  @NonNull
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes give no layout params until the row is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the row, which bind casts. The manual
    // addView attaches it when asked to.
    View root = inflater.inflate(R.layout.item_home_feed, parent, false);
    // A true attachToParent requires a non-null parent. Otherwise addView throws
    // NullPointerException before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemHomeFeedBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup, so after a break it holds exactly the ID that came back
    // null.
    int id;
    // Every failed lookup breaks to the throw after this block. The return inside runs only when
    // all twenty-seven views are found.
    missingId: {
      id = R.id.topDivider;
      // Even plain Views such as this divider and feedBackground are required; a missing divider
      // stops the walk right here.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.feedBackground;
      View feedBackground = ViewBindings.findChildViewById(rootView, id);
      if (feedBackground == null) {
        break missingId;
      }

      id = R.id.ivBoardCover;
      UserAvatarView ivBoardCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBoardCover == null) {
        break missingId;
      }

      id = R.id.tvBoardName;
      UsernameView tvBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardName == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      UsernameView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.ivFollowChatState;
      UserFollowStateView ivFollowChatState = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowChatState == null) {
        break missingId;
      }

      id = R.id.ivFeedMore;
      ImageView ivFeedMore = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedMore == null) {
        break missingId;
      }

      id = R.id.tvFeedTitle;
      PBDTextView tvFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedTitle == null) {
        break missingId;
      }

      id = R.id.tvFeedContent;
      ReadMoreTextView tvFeedContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedContent == null) {
        break missingId;
      }

      id = R.id.tvReadMore;
      PBDTextView tvReadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadMore == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      PBDTextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.postAudioView;
      UserAudioView postAudioView = ViewBindings.findChildViewById(rootView, id);
      if (postAudioView == null) {
        break missingId;
      }

      id = R.id.layoutPostImages;
      // One lookup serves two fields, because imageGrid is later filled from this same reference.
      PostGridImagesLayout layoutPostImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostImages == null) {
        break missingId;
      }

      id = R.id.layoutQuoteBoard;
      LinearLayout layoutQuoteBoard = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuoteBoard == null) {
        break missingId;
      }

      id = R.id.ivQuoteBoardCover;
      ImageView ivQuoteBoardCover = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteBoardCover == null) {
        break missingId;
      }

      id = R.id.tvQuoteBoardName;
      PBDTextView tvQuoteBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteBoardName == null) {
        break missingId;
      }

      id = R.id.awardView;
      AwardStateView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
        break missingId;
      }

      id = R.id.ivAward;
      ImageView ivAward = ViewBindings.findChildViewById(rootView, id);
      if (ivAward == null) {
        break missingId;
      }

      id = R.id.tvAwardCount;
      PBDTextView tvAwardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAwardCount == null) {
        break missingId;
      }

      id = R.id.commentPrompt;
      LinearLayout commentPrompt = ViewBindings.findChildViewById(rootView, id);
      if (commentPrompt == null) {
        break missingId;
      }

      id = R.id.ivPromptCover;
      UserAvatarView ivPromptCover = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptCover == null) {
        break missingId;
      }

      id = R.id.tvPromptContent;
      PBDTextView tvPromptContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptContent == null) {
        break missingId;
      }

      id = R.id.votesView;
      // One lookup serves two fields, because bottomBar is filled from this result in the
      // constructor.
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

      id = R.id.tvTimestamp;
      PBDTextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child is found. A root of another type
      // passes all the lookups and then throws ClassCastException.
      return new ItemHomeFeedBinding((ConstraintLayout) rootView, topDivider, feedBackground, ivBoardCover, tvBoardName, tvUsername, ivFollowChatState, ivFeedMore, tvFeedTitle, tvFeedContent, tvReadMore, tvQuote, postAudioView, layoutPostImages, layoutQuoteBoard, ivQuoteBoardCover, tvQuoteBoardName, awardView, ivAward, tvAwardCount, commentPrompt, ivPromptCover, tvPromptContent, votesView, ivComment, tvCommentCount, tvTimestamp, ivShare);
    }
    // Converts the saved ID to its full resource name. If tvReadMore were missing, for example,
    // the message would end with ":id/tvReadMore".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
