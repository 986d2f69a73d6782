/*
 * Binds the item_image_profile_card layout, rooted in a FrameLayout, to final fields for two
 * PDBImageView and two PBDTextView children. Views come either from inflate, which inflates and
 * then calls bind, or from a root passed directly to bind. bind throws on the first child it
 * cannot find; otherwise it returns a binding holding all of them.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;

public final class ItemImageProfileCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PDBImageView ivMusic;

  @NonNull
  public final PDBImageView ivProfile;

  @NonNull
  public final PBDTextView tvOverlay;

  @NonNull
  public final PBDTextView tvState;

  public ItemImageProfileCardBinding(@NonNull FrameLayout rootView, @NonNull PDBImageView ivMusic,
      @NonNull PDBImageView ivProfile, @NonNull PBDTextView tvOverlay,
      @NonNull PBDTextView tvState) {
    this.rootView = rootView;
    this.ivMusic = ivMusic;
    this.ivProfile = ivProfile;
    this.tvOverlay = tvOverlay;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no parent layout parameters are applied and nothing is attached.
   */
  @NonNull
  public static ItemImageProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added to parent
    // afterward, which throws if parent is null.
    View root = inflater.inflate(R.layout.item_image_profile_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageProfileCardBinding bind(@NonNull View rootView) {
    // Lookups run in the order ivMusic, ivProfile, tvOverlay, tvState. The first null breaks out
    // of the labeled block with id still set to that view, so only that view is reported even if
    // later ones are also absent.
    int id;
    missingId: {
      id = R.id.ivMusic;
      PDBImageView ivMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      PDBImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.tvOverlay;
      PBDTextView tvOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlay == null) {
        break missingId;
      }

      id = R.id.tvState;
      PBDTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new ItemImageProfileCardBinding((FrameLayout) rootView, ivMusic, ivProfile, tvOverlay,
          tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
