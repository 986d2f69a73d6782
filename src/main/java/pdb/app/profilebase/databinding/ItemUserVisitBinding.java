/*
 * Wraps an inflated item_user_visit row: a LinearLayout root and nine child views, two of them
 * BackdropVisualEffectView instances named coverBlur and imagesBlur. inflate builds the tree
 * detached and passes it to bind. bind checks each child by id in field order and returns the
 * binding only when all nine are present. Otherwise it throws a NullPointerException naming the
 * first missing id. The fields never change, so each binding stays tied to one view tree.
 */
package pdb.app.profilebase.databinding;

import pdb.app.profilebase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.common.billing.UsernameView;
import pdb.app.common.widgets.UserAvatarView;
import pdb.app.profilebase.widgets.UserLatestImagesView;
import pdb.app.profilebase.widgets.UserMbtiView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for item_user_visit.
 */
public final class ItemUserVisitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final UserAvatarView ivCover;

  @NonNull
  public final BackdropVisualEffectView coverBlur;

  @NonNull
  public final UsernameView tvName;

  @NonNull
  public final PBDTextView tvVisitor;

  @NonNull
  public final UserMbtiView tvMBTI;

  @NonNull
  public final View viewOnline;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final UserLatestImagesView layoutImages;

  @NonNull
  public final BackdropVisualEffectView imagesBlur;

  /**
   * Public; a direct caller skips bind's lookup and must supply the root and its matching children
   * itself.
   */
  public ItemUserVisitBinding(@NonNull LinearLayout rootView, @NonNull UserAvatarView ivCover, @NonNull BackdropVisualEffectView coverBlur, @NonNull UsernameView tvName, @NonNull PBDTextView tvVisitor, @NonNull UserMbtiView tvMBTI, @NonNull View viewOnline, @NonNull PBDTextView tvDesc, @NonNull UserLatestImagesView layoutImages, @NonNull BackdropVisualEffectView imagesBlur) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.coverBlur = coverBlur;
    this.tvName = tvName;
    this.tvVisitor = tvVisitor;
    this.tvMBTI = tvMBTI;
    this.viewOnline = viewOnline;
    this.tvDesc = tvDesc;
    this.layoutImages = layoutImages;
    this.imagesBlur = imagesBlur;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserVisitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; it is attached below only when asked, and then it must
    // be non-null.
    View root = inflater.inflate(R.layout.item_user_visit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches in the order ivCover, coverBlur, tvName, tvVisitor, tvMBTI, viewOnline, tvDesc,
   * layoutImages, imagesBlur. For example, if both tvVisitor and tvDesc are missing, only
   * tvVisitor is reported, because the break happens before tvDesc is searched.
   */
  @NonNull
  public static ItemUserVisitBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out here with id set to that child's id, leading straight to the
    // throw after the block.
    missingId: {
      id = R.id.ivCover;
      UserAvatarView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // coverBlur and imagesBlur share a type and are told apart only by their ids.
      id = R.id.coverBlur;
      BackdropVisualEffectView coverBlur = ViewBindings.findChildViewById(rootView, id);
      if (coverBlur == null) {
        break missingId;
      }

      id = R.id.tvName;
      UsernameView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvVisitor;
      PBDTextView tvVisitor = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitor == null) {
        break missingId;
      }

      id = R.id.tvMBTI;
      UserMbtiView tvMBTI = ViewBindings.findChildViewById(rootView, id);
      if (tvMBTI == null) {
        break missingId;
      }

      id = R.id.viewOnline;
      View viewOnline = ViewBindings.findChildViewById(rootView, id);
      if (viewOnline == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.layoutImages;
      UserLatestImagesView layoutImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages == null) {
        break missingId;
      }

      id = R.id.imagesBlur;
      BackdropVisualEffectView imagesBlur = ViewBindings.findChildViewById(rootView, id);
      if (imagesBlur == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ItemUserVisitBinding((LinearLayout) rootView, ivCover, coverBlur, tvName, tvVisitor, tvMBTI, viewOnline, tvDesc, layoutImages, imagesBlur);
    }
    // Runs only after a break; the resource name of id identifies the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

