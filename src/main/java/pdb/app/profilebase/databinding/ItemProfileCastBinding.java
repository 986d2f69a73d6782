/*
 * Turns an inflated item_profile_cast layout into an object that holds its root LinearLayout and
 * seven child views as final fields, so callers reach each view without searching the tree again.
 * Both inflate overloads end in bind. bind looks up every required child by id and calls the
 * private constructor only when all seven are found. If a child is absent, it throws a
 * NullPointerException instead. The fields are set once, so a binding always refers to the single
 * view tree it was built from.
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
import pdb.app.profilebase.R;

/**
 * A view binding for item_profile_cast.xml: a character and the person who plays it, side by side.
 */
public final class ItemProfileCastBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot; bind fills it by casting the view it was
   * given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final ImageView ivProfileCover;

  @NonNull
  public final PBDTextView tvCharacterName;

  @NonNull
  public final PBDTextView tvCharacterMbti;

  @NonNull
  public final ImageView ivCastCover;

  @NonNull
  public final PBDTextView tvCastName;

  @NonNull
  public final PBDTextView tvCastMbti;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ItemProfileCastBinding(@NonNull LinearLayout rootView, @NonNull View bg, @NonNull ImageView ivProfileCover, @NonNull PBDTextView tvCharacterName, @NonNull PBDTextView tvCharacterMbti, @NonNull ImageView ivCastCover, @NonNull PBDTextView tvCastName, @NonNull PBDTextView tvCastMbti) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivProfileCover = ivProfileCover;
    this.tvCharacterName = tvCharacterName;
    this.tvCharacterMbti = tvCharacterMbti;
    this.ivCastCover = ivCastCover;
    this.tvCastName = tvCastName;
    this.tvCastMbti = tvCastMbti;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileCastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller then places getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so parent only supplies layout params and nothing is attached
    // during inflation. Attaching happens below with addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_profile_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemProfileCastBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id tried last, so a break from any check leaves the missing view's id
    // for the message after the block.
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.ivProfileCover;
      ImageView ivProfileCover = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCover == null) {
        break missingId;
      }

      id = R.id.tvCharacterName;
      PBDTextView tvCharacterName = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterName == null) {
        break missingId;
      }

      id = R.id.tvCharacterMbti;
      PBDTextView tvCharacterMbti = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterMbti == null) {
        break missingId;
      }

      id = R.id.ivCastCover;
      ImageView ivCastCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCastCover == null) {
        break missingId;
      }

      id = R.id.tvCastName;
      PBDTextView tvCastName = ViewBindings.findChildViewById(rootView, id);
      if (tvCastName == null) {
        break missingId;
      }

      id = R.id.tvCastMbti;
      PBDTextView tvCastMbti = ViewBindings.findChildViewById(rootView, id);
      if (tvCastMbti == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ItemProfileCastBinding((LinearLayout) rootView, bg, ivProfileCover, tvCharacterName, tvCharacterMbti, ivCastCover, tvCastName, tvCastMbti);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name so the message shows which child was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
