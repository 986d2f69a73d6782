/*
 * Binds the rating sheet's layout to typed fields: inflate builds sheet_in_app_rate, and bind
 * looks up the logo and the five star images by id, then wraps them with the LinearLayout root.
 * The stars are five separate fields, not a list, so code that treats them alike must name each
 * one.
 */
package pdb.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.common.R;

/**
 * Holds direct references to the views of sheet_in_app_rate, the rating sheet that InAppRateSheet
 * shows: the app's logo and the five stars.
 */
public final class SheetInAppRateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivRateStar1;

  @NonNull
  public final ImageView ivRateStar2;

  @NonNull
  public final ImageView ivRateStar3;

  @NonNull
  public final ImageView ivRateStar4;

  @NonNull
  public final ImageView ivRateStar5;

  /**
   * Stores the seven views as given; only bind checks that they exist.
   */
  public SheetInAppRateBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo, @NonNull ImageView ivRateStar1, @NonNull ImageView ivRateStar2, @NonNull ImageView ivRateStar3, @NonNull ImageView ivRateStar4, @NonNull ImageView ivRateStar5) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.ivRateStar1 = ivRateStar1;
    this.ivRateStar2 = ivRateStar2;
    this.ivRateStar3 = ivRateStar3;
    this.ivRateStar4 = ivRateStar4;
    this.ivRateStar5 = ivRateStar5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetInAppRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetInAppRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so parent only supplies layout parameters. It is
    // added to parent here only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.sheet_in_app_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static SheetInAppRateBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in field order: the logo first, then star 1 to star 5. A miss at any of them
    // breaks out with id on that view, so a layout with only four stars reports ivRateStar5.
    missingId: {
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivRateStar1;
      ImageView ivRateStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRateStar1 == null) {
        break missingId;
      }

      id = R.id.ivRateStar2;
      ImageView ivRateStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRateStar2 == null) {
        break missingId;
      }

      id = R.id.ivRateStar3;
      ImageView ivRateStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivRateStar3 == null) {
        break missingId;
      }

      id = R.id.ivRateStar4;
      ImageView ivRateStar4 = ViewBindings.findChildViewById(rootView, id);
      if (ivRateStar4 == null) {
        break missingId;
      }

      id = R.id.ivRateStar5;
      ImageView ivRateStar5 = ViewBindings.findChildViewById(rootView, id);
      if (ivRateStar5 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SheetInAppRateBinding((LinearLayout) rootView, ivLogo, ivRateStar1, ivRateStar2, ivRateStar3, ivRateStar4, ivRateStar5);
    }
    // The exception is a NullPointerException that carries the missing view's full resource name,
    // for example one ending in id/ivRateStar5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
