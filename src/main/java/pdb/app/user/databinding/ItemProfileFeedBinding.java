/*
 * Binds the item_profile_feed layout, rooted in a ConstraintLayout, to final typed fields. These
 * include custom views from the irl package, a ViewPager2 and a ConstraintLayout Group. inflate
 * creates the hierarchy and hands its root to bind. bind resolves every required child by id in a
 * fixed order and either builds the binding from all of them or throws, naming the first id it
 * could not find. The binding only stores references: it sets no listeners and changes no view
 * state.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.BlurLightView;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.user.irl.FeedPlayerTouchEventView;
import pdb.app.user.irl.PlayerStatusView;
import pdb.app.user.irl.PlayerUserInfoView;
import pdb.app.user.irl.ReactionActionView;
import pdb.app.user.irl.UserMatchView;
import pdb.app.user.R;

public final class ItemProfileFeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BackdropVisualEffectView bgCloseBlur;

  @NonNull
  public final BackdropVisualEffectView bgReactionBlur;

  @NonNull
  public final BlurLightView bgReactionLight;

  @NonNull
  public final View bgReplyGradient;

  @NonNull
  public final PDBImageView ivClose;

  @NonNull
  public final ReactionActionView ivReaction;

  @NonNull
  public final PDBImageView ivReply;

  @NonNull
  public final PlayerStatusView playerStatusView;

  @NonNull
  public final FeedPlayerTouchEventView playerTouchEventView;

  @NonNull
  public final PlayerUserInfoView playerUserInfoView;

  @NonNull
  public final ViewPager2 profilePager;

  /**
   * Group is a ConstraintLayout helper view. bind finds it by id like the other children, so it is
   * just as required in the layout.
   */
  @NonNull
  public final Group reactionsGroup;

  @NonNull
  public final UserMatchView tvMatchLevel;

  /**
   * Parameters follow field order. bgCloseBlur and bgReactionBlur share the
   * BackdropVisualEffectView type, and ivClose and ivReply share PDBImageView, so swapping either
   * pair in a call compiles yet binds the wrong view.
   */
  public ItemProfileFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackdropVisualEffectView bgCloseBlur,
      @NonNull BackdropVisualEffectView bgReactionBlur, @NonNull BlurLightView bgReactionLight,
      @NonNull View bgReplyGradient, @NonNull PDBImageView ivClose,
      @NonNull ReactionActionView ivReaction, @NonNull PDBImageView ivReply,
      @NonNull PlayerStatusView playerStatusView,
      @NonNull FeedPlayerTouchEventView playerTouchEventView,
      @NonNull PlayerUserInfoView playerUserInfoView, @NonNull ViewPager2 profilePager,
      @NonNull Group reactionsGroup, @NonNull UserMatchView tvMatchLevel) {
    this.rootView = rootView;
    this.bgCloseBlur = bgCloseBlur;
    this.bgReactionBlur = bgReactionBlur;
    this.bgReactionLight = bgReactionLight;
    this.bgReplyGradient = bgReplyGradient;
    this.ivClose = ivClose;
    this.ivReaction = ivReaction;
    this.ivReply = ivReply;
    this.playerStatusView = playerStatusView;
    this.playerTouchEventView = playerTouchEventView;
    this.playerUserInfoView = playerUserInfoView;
    this.profilePager = profilePager;
    this.reactionsGroup = reactionsGroup;
    this.tvMatchLevel = tvMatchLevel;
  }

  /**
   * Returns the same ConstraintLayout that bind cast from its argument.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root. With attachToParent
    // true the root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.item_profile_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileFeedBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried. After a break it still names the missing view, so
    // the message after the block reports, for example, the profilePager resource name when the
    // pager is absent.
    int id;
    missingId: {
      id = R.id.bgCloseBlur;
      BackdropVisualEffectView bgCloseBlur = ViewBindings.findChildViewById(rootView, id);
      if (bgCloseBlur == null) {
        break missingId;
      }

      id = R.id.bgReactionBlur;
      BackdropVisualEffectView bgReactionBlur = ViewBindings.findChildViewById(rootView, id);
      if (bgReactionBlur == null) {
        break missingId;
      }

      id = R.id.bgReactionLight;
      BlurLightView bgReactionLight = ViewBindings.findChildViewById(rootView, id);
      if (bgReactionLight == null) {
        break missingId;
      }

      id = R.id.bgReplyGradient;
      View bgReplyGradient = ViewBindings.findChildViewById(rootView, id);
      if (bgReplyGradient == null) {
        break missingId;
      }

      id = R.id.ivClose;
      PDBImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivReaction;
      ReactionActionView ivReaction = ViewBindings.findChildViewById(rootView, id);
      if (ivReaction == null) {
        break missingId;
      }

      id = R.id.ivReply;
      PDBImageView ivReply = ViewBindings.findChildViewById(rootView, id);
      if (ivReply == null) {
        break missingId;
      }

      id = R.id.playerStatusView;
      PlayerStatusView playerStatusView = ViewBindings.findChildViewById(rootView, id);
      if (playerStatusView == null) {
        break missingId;
      }

      id = R.id.playerTouchEventView;
      // The result is assigned to FeedPlayerTouchEventView with no explicit cast. If the view with
      // this id has another class, the call fails with ClassCastException instead of breaking to
      // the missing-id error.
      FeedPlayerTouchEventView playerTouchEventView = ViewBindings.findChildViewById(rootView, id);
      if (playerTouchEventView == null) {
        break missingId;
      }

      id = R.id.playerUserInfoView;
      PlayerUserInfoView playerUserInfoView = ViewBindings.findChildViewById(rootView, id);
      if (playerUserInfoView == null) {
        break missingId;
      }

      id = R.id.profilePager;
      ViewPager2 profilePager = ViewBindings.findChildViewById(rootView, id);
      if (profilePager == null) {
        break missingId;
      }

      id = R.id.reactionsGroup;
      Group reactionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (reactionsGroup == null) {
        break missingId;
      }

      id = R.id.tvMatchLevel;
      UserMatchView tvMatchLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchLevel == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The ConstraintLayout cast here fails
      // with ClassCastException if the root has another type.
      return new ItemProfileFeedBinding((ConstraintLayout) rootView, bgCloseBlur, bgReactionBlur,
          bgReactionLight, bgReplyGradient, ivClose, ivReaction, ivReply, playerStatusView,
          playerTouchEventView, playerUserInfoView, profilePager, reactionsGroup, tvMatchLevel);
    }
    // getResourceName gives the id's full name in package:type/entry form, and that name becomes
    // the NullPointerException message. The lookups after the missing one are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
