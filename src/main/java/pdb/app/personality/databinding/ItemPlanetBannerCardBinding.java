/*
 * Gives typed access to the image, title and content views of a planet banner card. The
 * one-argument inflate delegates to the three-argument form with no parent and no attaching. That
 * form inflates the layout, adds it to the parent if asked, and passes the view to bind, which
 * either builds the binding or throws.
 */
package pdb.app.personality.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.personality.R;

/**
 * Holds direct references to the views of item_planet_banner_card, one banner card of the
 * personality page's horizontal banner row: its icon, title and content line.
 */
public final class ItemPlanetBannerCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PDBImageView ivCardImg;

  @NonNull
  public final PBDTextView tvCardTitle;

  @NonNull
  public final PBDTextView tvCardContent;

  public ItemPlanetBannerCardBinding(@NonNull LinearLayout rootView, @NonNull PDBImageView ivCardImg,
      @NonNull PBDTextView tvCardTitle, @NonNull PBDTextView tvCardContent) {
    this.rootView = rootView;
    this.ivCardImg = ivCardImg;
    this.tvCardTitle = tvCardTitle;
    this.tvCardContent = tvCardContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanetBannerCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from the XML are dropped. The caller must
    // add the card with its own LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanetBannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_planet_banner_card, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemPlanetBannerCardBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the lookup that failed, which is the id the exception below
    // reports.
    missingId: {
      id = R.id.ivCardImg;
      PDBImageView ivCardImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCardImg == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      PBDTextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvCardContent;
      PBDTextView tvCardContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCardContent == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPlanetBannerCardBinding((LinearLayout) rootView, ivCardImg, tvCardTitle,
          tvCardContent);
    }
    // Turns the failing int id into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
