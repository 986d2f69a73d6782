/*
 * Gives typed access to the children of an already inflated story match-info view tree, including
 * several blur containers, a hobby label list and a Lottie animation. The static bind method
 * searches beneath the given root for each child by resource ID, in a fixed order, and passes all
 * of them to the constructor, which only stores them. getRoot returns the root as given. Lookup
 * stops at the first ID that is not found, and that ID's resource name is reported in a
 * NullPointerException, so callers get either a binding with every field set or no binding at all.
 */
package pdb.app.user.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.LabelsView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.blur.view.BackdropVisualEffectFrameLayout;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.user.R;

public final class ViewStoryMatchInfoBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final PDBImageView ivBio;

  @NonNull
  public final BackdropVisualEffectFrameLayout ivBlurBio;

  @NonNull
  public final BackdropVisualEffectFrameLayout ivBlurEdu;

  @NonNull
  public final BackdropVisualEffectFrameLayout ivBlurHobbies;

  @NonNull
  public final BackdropVisualEffectFrameLayout ivBlurWork;

  @NonNull
  public final PDBImageView ivEdu;

  @NonNull
  public final PDBImageView ivHobbies;

  @NonNull
  public final PBDTextView ivMBTI;

  @NonNull
  public final PDBImageView ivViewArrow;

  @NonNull
  public final PDBImageView ivWork;

  @NonNull
  public final LabelsView labelHobbies;

  @NonNull
  public final BackdropVisualEffectView mbtiBlur;

  @NonNull
  public final ConstraintLayout mbtiGroup;

  @NonNull
  public final LottieAnimationView mbtiStars;

  @NonNull
  public final PBDTextView tvBio;

  @NonNull
  public final PBDTextView tvInstitutionInfo;

  @NonNull
  public final PBDTextView tvMBTI;

  @NonNull
  public final PBDTextView tvRelation;

  @NonNull
  public final PBDTextView tvWorkInfo;

  /**
   * Stores each reference as given, with no checks; bind is the path that ensures none is null, so
   * direct callers must keep that rule themselves.
   */
  public ViewStoryMatchInfoBinding(@NonNull View rootView, @NonNull PDBImageView ivBio,
      @NonNull BackdropVisualEffectFrameLayout ivBlurBio,
      @NonNull BackdropVisualEffectFrameLayout ivBlurEdu,
      @NonNull BackdropVisualEffectFrameLayout ivBlurHobbies,
      @NonNull BackdropVisualEffectFrameLayout ivBlurWork, @NonNull PDBImageView ivEdu,
      @NonNull PDBImageView ivHobbies, @NonNull PBDTextView ivMBTI, @NonNull PDBImageView ivViewArrow,
      @NonNull PDBImageView ivWork, @NonNull LabelsView labelHobbies,
      @NonNull BackdropVisualEffectView mbtiBlur, @NonNull ConstraintLayout mbtiGroup,
      @NonNull LottieAnimationView mbtiStars, @NonNull PBDTextView tvBio,
      @NonNull PBDTextView tvInstitutionInfo, @NonNull PBDTextView tvMBTI,
      @NonNull PBDTextView tvRelation, @NonNull PBDTextView tvWorkInfo) {
    this.rootView = rootView;
    this.ivBio = ivBio;
    this.ivBlurBio = ivBlurBio;
    this.ivBlurEdu = ivBlurEdu;
    this.ivBlurHobbies = ivBlurHobbies;
    this.ivBlurWork = ivBlurWork;
    this.ivEdu = ivEdu;
    this.ivHobbies = ivHobbies;
    this.ivMBTI = ivMBTI;
    this.ivViewArrow = ivViewArrow;
    this.ivWork = ivWork;
    this.labelHobbies = labelHobbies;
    this.mbtiBlur = mbtiBlur;
    this.mbtiGroup = mbtiGroup;
    this.mbtiStars = mbtiStars;
    this.tvBio = tvBio;
    this.tvInstitutionInfo = tvInstitutionInfo;
    this.tvMBTI = tvMBTI;
    this.tvRelation = tvRelation;
    this.tvWorkInfo = tvWorkInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same root passed to bind, not a copy or a child.
    return rootView;
  }

  @NonNull
  public static ViewStoryMatchInfoBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was absent.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the throw below;
    // only a run in which every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.ivBio;
      // Each lookup searches only beneath rootView, so the root itself never satisfies one of
      // these IDs.
      PDBImageView ivBio = ViewBindings.findChildViewById(rootView, id);
      if (ivBio == null) {
        break missingId;
      }

      id = R.id.ivBlurBio;
      BackdropVisualEffectFrameLayout ivBlurBio = ViewBindings.findChildViewById(rootView, id);
      if (ivBlurBio == null) {
        break missingId;
      }

      id = R.id.ivBlurEdu;
      BackdropVisualEffectFrameLayout ivBlurEdu = ViewBindings.findChildViewById(rootView, id);
      if (ivBlurEdu == null) {
        break missingId;
      }

      id = R.id.ivBlurHobbies;
      BackdropVisualEffectFrameLayout ivBlurHobbies = ViewBindings.findChildViewById(rootView, id);
      if (ivBlurHobbies == null) {
        break missingId;
      }

      id = R.id.ivBlurWork;
      BackdropVisualEffectFrameLayout ivBlurWork = ViewBindings.findChildViewById(rootView, id);
      if (ivBlurWork == null) {
        break missingId;
      }

      id = R.id.ivEdu;
      PDBImageView ivEdu = ViewBindings.findChildViewById(rootView, id);
      if (ivEdu == null) {
        break missingId;
      }

      id = R.id.ivHobbies;
      PDBImageView ivHobbies = ViewBindings.findChildViewById(rootView, id);
      if (ivHobbies == null) {
        break missingId;
      }

      id = R.id.ivMBTI;
      // The type parameter is inferred from the local's declared type; if the view found under
      // this ID has another class, the assignment fails with ClassCastException instead of the
      // missing-view error.
      PBDTextView ivMBTI = ViewBindings.findChildViewById(rootView, id);
      if (ivMBTI == null) {
        break missingId;
      }

      id = R.id.ivViewArrow;
      PDBImageView ivViewArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivViewArrow == null) {
        break missingId;
      }

      id = R.id.ivWork;
      PDBImageView ivWork = ViewBindings.findChildViewById(rootView, id);
      if (ivWork == null) {
        break missingId;
      }

      id = R.id.labelHobbies;
      LabelsView labelHobbies = ViewBindings.findChildViewById(rootView, id);
      if (labelHobbies == null) {
        break missingId;
      }

      id = R.id.mbtiBlur;
      BackdropVisualEffectView mbtiBlur = ViewBindings.findChildViewById(rootView, id);
      if (mbtiBlur == null) {
        break missingId;
      }

      id = R.id.mbtiGroup;
      ConstraintLayout mbtiGroup = ViewBindings.findChildViewById(rootView, id);
      if (mbtiGroup == null) {
        break missingId;
      }

      id = R.id.mbtiStars;
      LottieAnimationView mbtiStars = ViewBindings.findChildViewById(rootView, id);
      if (mbtiStars == null) {
        break missingId;
      }

      id = R.id.tvBio;
      PBDTextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvInstitutionInfo;
      PBDTextView tvInstitutionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInstitutionInfo == null) {
        break missingId;
      }

      id = R.id.tvMBTI;
      PBDTextView tvMBTI = ViewBindings.findChildViewById(rootView, id);
      if (tvMBTI == null) {
        break missingId;
      }

      id = R.id.tvRelation;
      PBDTextView tvRelation = ViewBindings.findChildViewById(rootView, id);
      if (tvRelation == null) {
        break missingId;
      }

      id = R.id.tvWorkInfo;
      // Example: if only tvWorkInfo is absent, all earlier lookups succeed, id still holds
      // R.id.tvWorkInfo here, and the message names that ID.
      PBDTextView tvWorkInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkInfo == null) {
        break missingId;
      }

      // Reached only after every lookup returned a non-null view; the argument order must match
      // the constructor's parameter list, since several parameters share a type and a swap would
      // still compile.
      return new ViewStoryMatchInfoBinding(rootView, ivBio, ivBlurBio, ivBlurEdu, ivBlurHobbies,
          ivBlurWork, ivEdu, ivHobbies, ivMBTI, ivViewArrow, ivWork, labelHobbies, mbtiBlur,
          mbtiGroup, mbtiStars, tvBio, tvInstitutionInfo, tvMBTI, tvRelation, tvWorkInfo);
    }
    // Turns the numeric ID into its full package:type/entry resource name for the message; it
    // throws Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
