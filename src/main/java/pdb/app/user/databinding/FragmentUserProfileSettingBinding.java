/*
 * Binds the children of the fragment_user_profile_setting layout to typed, final fields, so
 * callers reach each view without their own findViewById calls. Callers either pass a
 * LayoutInflater to an inflate overload, which inflates the layout and hands the root to bind, or
 * pass an already inflated root straight to bind. bind looks up every required child by id and
 * stops at the first one it cannot find. Otherwise it passes all of them to the constructor in one
 * step. The instance holds nothing but these view references and the root that getRoot returns.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.BadgeView;
import pdb.app.base.wigets.DividerCellView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.post.PostAudioView;

public final class FragmentUserProfileSettingBinding implements ViewBinding {
  /**
   * Top view of the layout and the value getRoot returns. bind casts its argument to LinearLayout,
   * so a layout whose top element has another type fails with ClassCastException rather than with
   * the missing-id error.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ActionCell actionSetCharacter;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final PostAudioView audioView;

  @NonNull
  public final DividerCellView avatarDivider;

  @NonNull
  public final View bgBackImg;

  /**
   * Declared among the bg fields, but it is the second-to-last constructor parameter and the
   * second-to-last lookup in bind, so argument order does not follow field order.
   */
  @NonNull
  public final DividerCellView bgDivider;

  @NonNull
  public final BadgeView bgImageBadge;

  @NonNull
  public final View bgVoice;

  @NonNull
  public final ActionCell bioAction;

  @NonNull
  public final ActionCell degreeAction;

  @NonNull
  public final ActionCell flairsAction;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarArrow;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivBgImgArrow;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final ImageView ivVoiceArrow;

  @NonNull
  public final DividerCellView nameDivider;

  @NonNull
  public final ActionCell professionAction;

  @NonNull
  public final PBDTextView tvAddVoice;

  @NonNull
  public final PBDTextView tvAvatar;

  @NonNull
  public final PBDTextView tvBgImg;

  @NonNull
  public final PBDTextView tvBgImgHint;

  @NonNull
  public final PBDTextView tvName;

  @NonNull
  public final PBDTextView tvUsername;

  @NonNull
  public final PBDTextView tvVoiceCard;

  @NonNull
  public final View viewBioDegreeBg;

  @NonNull
  public final BadgeView voiceBadge;

  @NonNull
  public final View voiceOverlay;

  @NonNull
  public final DividerCellView voiceDivider;

  /**
   * Stores each argument unchanged in the field of the same name; bind is the only caller shown.
   * Many parameters share a type (ActionCell, ImageView, PBDTextView, DividerCellView, plain
   * View), so swapping two of them in a call still compiles and binds the wrong view to a field.
   * Arguments must keep this exact order, which ends with bgDivider and voiceDivider.
   */
  public FragmentUserProfileSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ActionCell actionSetCharacter, @NonNull AppTopBar appTopBar,
      @NonNull PostAudioView audioView, @NonNull DividerCellView avatarDivider,
      @NonNull View bgBackImg, @NonNull BadgeView bgImageBadge, @NonNull View bgVoice,
      @NonNull ActionCell bioAction, @NonNull ActionCell degreeAction,
      @NonNull ActionCell flairsAction, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivAvatarArrow, @NonNull ImageView ivBgImg, @NonNull ImageView ivBgImgArrow,
      @NonNull ImageView ivNameArrow, @NonNull ImageView ivVoiceArrow,
      @NonNull DividerCellView nameDivider, @NonNull ActionCell professionAction,
      @NonNull PBDTextView tvAddVoice, @NonNull PBDTextView tvAvatar, @NonNull PBDTextView tvBgImg,
      @NonNull PBDTextView tvBgImgHint, @NonNull PBDTextView tvName, @NonNull PBDTextView tvUsername,
      @NonNull PBDTextView tvVoiceCard, @NonNull View viewBioDegreeBg, @NonNull BadgeView voiceBadge,
      @NonNull View voiceOverlay, @NonNull DividerCellView bgDivider,
      @NonNull DividerCellView voiceDivider) {
    this.rootView = rootView;
    this.actionSetCharacter = actionSetCharacter;
    this.appTopBar = appTopBar;
    this.audioView = audioView;
    this.avatarDivider = avatarDivider;
    this.bgBackImg = bgBackImg;
    this.bgImageBadge = bgImageBadge;
    this.bgVoice = bgVoice;
    this.bioAction = bioAction;
    this.degreeAction = degreeAction;
    this.flairsAction = flairsAction;
    this.ivAvatar = ivAvatar;
    this.ivAvatarArrow = ivAvatarArrow;
    this.ivBgImg = ivBgImg;
    this.ivBgImgArrow = ivBgImgArrow;
    this.ivNameArrow = ivNameArrow;
    this.ivVoiceArrow = ivVoiceArrow;
    this.nameDivider = nameDivider;
    this.professionAction = professionAction;
    this.tvAddVoice = tvAddVoice;
    this.tvAvatar = tvAvatar;
    this.tvBgImg = tvBgImg;
    this.tvBgImgHint = tvBgImgHint;
    this.tvName = tvName;
    this.tvUsername = tvUsername;
    this.tvVoiceCard = tvVoiceCard;
    this.viewBioDegreeBg = viewBioDegreeBg;
    this.voiceBadge = voiceBadge;
    this.voiceOverlay = voiceOverlay;
    this.bgDivider = bgDivider;
    this.voiceDivider = voiceDivider;
  }

  /**
   * Meets ViewBinding with the narrower LinearLayout return type, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form for a root with no parent: it passes null and false, so no parent layout parameters are
   * applied and the view is not added anywhere.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. A true attachToParent needs a non-null parent, because with
   * a null parent the call reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // the parent while leaving the attaching to the code below. The returned view is the layout's
    // own top view, not the parent.
    View root = inflater.inflate(R.layout.fragment_user_profile_setting, parent, false);
    // Attaching happens before bind, so if bind then throws for a missing id, the root has already
    // been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an existing root, whether it came from inflate or was inflated
   * elsewhere. It either returns a binding with every field set or throws; a partly filled binding
   * is never produced.
   */
  @NonNull
  public static FragmentUserProfileSettingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Labeled block: each failed lookup breaks out to the code after the block, while a full run
    // ends in the return inside it. The throw below is therefore reached only for a missing view.
    // Example: if tvName is absent, id equals R.id.tvName when the break happens, and the message
    // names that resource.
    missingId: {
      id = R.id.actionSetCharacter;
      // findChildViewById returns null when no view with this id is found under rootView. The
      // result is assigned to the declared type, so a view of another class with this id fails
      // with ClassCastException instead of being reported as missing.
      ActionCell actionSetCharacter = ViewBindings.findChildViewById(rootView, id);
      if (actionSetCharacter == null) {
        break missingId;
      }

      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.audioView;
      PostAudioView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.avatarDivider;
      DividerCellView avatarDivider = ViewBindings.findChildViewById(rootView, id);
      if (avatarDivider == null) {
        break missingId;
      }

      id = R.id.bgBackImg;
      View bgBackImg = ViewBindings.findChildViewById(rootView, id);
      if (bgBackImg == null) {
        break missingId;
      }

      id = R.id.bgImageBadge;
      BadgeView bgImageBadge = ViewBindings.findChildViewById(rootView, id);
      if (bgImageBadge == null) {
        break missingId;
      }

      id = R.id.bgVoice;
      View bgVoice = ViewBindings.findChildViewById(rootView, id);
      if (bgVoice == null) {
        break missingId;
      }

      id = R.id.bioAction;
      ActionCell bioAction = ViewBindings.findChildViewById(rootView, id);
      if (bioAction == null) {
        break missingId;
      }

      id = R.id.degreeAction;
      ActionCell degreeAction = ViewBindings.findChildViewById(rootView, id);
      if (degreeAction == null) {
        break missingId;
      }

      id = R.id.flairsAction;
      ActionCell flairsAction = ViewBindings.findChildViewById(rootView, id);
      if (flairsAction == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarArrow;
      ImageView ivAvatarArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarArrow == null) {
        break missingId;
      }

      id = R.id.ivBgImg;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.ivBgImgArrow;
      ImageView ivBgImgArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImgArrow == null) {
        break missingId;
      }

      id = R.id.ivNameArrow;
      ImageView ivNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.ivVoiceArrow;
      ImageView ivVoiceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceArrow == null) {
        break missingId;
      }

      id = R.id.nameDivider;
      DividerCellView nameDivider = ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
        break missingId;
      }

      id = R.id.professionAction;
      ActionCell professionAction = ViewBindings.findChildViewById(rootView, id);
      if (professionAction == null) {
        break missingId;
      }

      id = R.id.tvAddVoice;
      PBDTextView tvAddVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVoice == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      PBDTextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBgImg;
      PBDTextView tvBgImg = ViewBindings.findChildViewById(rootView, id);
      if (tvBgImg == null) {
        break missingId;
      }

      id = R.id.tvBgImgHint;
      PBDTextView tvBgImgHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBgImgHint == null) {
        break missingId;
      }

      id = R.id.tvName;
      PBDTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      PBDTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVoiceCard;
      PBDTextView tvVoiceCard = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCard == null) {
        break missingId;
      }

      id = R.id.viewBioDegreeBg;
      View viewBioDegreeBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBioDegreeBg == null) {
        break missingId;
      }

      id = R.id.voiceBadge;
      BadgeView voiceBadge = ViewBindings.findChildViewById(rootView, id);
      if (voiceBadge == null) {
        break missingId;
      }

      id = R.id.voiceOverlay;
      View voiceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (voiceOverlay == null) {
        break missingId;
      }

      id = R.id.bgDivider;
      DividerCellView bgDivider = ViewBindings.findChildViewById(rootView, id);
      if (bgDivider == null) {
        break missingId;
      }

      id = R.id.voiceDivider;
      DividerCellView voiceDivider = ViewBindings.findChildViewById(rootView, id);
      if (voiceDivider == null) {
        break missingId;
      }

      // Arguments are positional and must line up with the constructor. The LinearLayout cast runs
      // only here, after every child was found.
      return new FragmentUserProfileSettingBinding((LinearLayout) rootView, actionSetCharacter,
          appTopBar, audioView, avatarDivider, bgBackImg, bgImageBadge, bgVoice, bioAction,
          degreeAction, flairsAction, ivAvatar, ivAvatarArrow, ivBgImg, ivBgImgArrow, ivNameArrow,
          ivVoiceArrow, nameDivider, professionAction, tvAddVoice, tvAvatar, tvBgImg, tvBgImgHint,
          tvName, tvUsername, tvVoiceCard, viewBioDegreeBg, voiceBadge, voiceOverlay, bgDivider,
          voiceDivider);
    }
    // getResourceName turns the integer id into its full resource name (package, type and entry),
    // so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because the lookups after it are never tried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
