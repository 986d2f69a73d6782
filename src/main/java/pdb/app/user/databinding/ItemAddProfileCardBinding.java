/*
 * Binds the four required children of the item_add_profile_card layout, whose top element must be
 * a ConstraintLayout, to final fields. inflate builds the view and passes it to bind. bind looks
 * up badge, ivHolder, tvAdd and tvIndicator in that order and throws on the first one missing;
 * otherwise it constructs the binding.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.BadgeView;
import pdb.app.base.wigets.PBDTextView;

public final class ItemAddProfileCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badge;

  @NonNull
  public final PDBImageView ivHolder;

  @NonNull
  public final PBDTextView tvAdd;

  @NonNull
  public final PBDTextView tvIndicator;

  public ItemAddProfileCardBinding(@NonNull ConstraintLayout rootView, @NonNull BadgeView badge,
      @NonNull PDBImageView ivHolder, @NonNull PBDTextView tvAdd,
      @NonNull PBDTextView tvIndicator) {
    this.rootView = rootView;
    this.badge = badge;
    this.ivHolder = ivHolder;
    this.tvAdd = tvAdd;
    this.tvIndicator = tvIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attaching is requested, addView below does
    // it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_add_profile_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddProfileCardBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the error after the labeled block can name the missing view.
    // For example, a layout without tvAdd yields a message with the tvAdd resource name.
    int id;
    missingId: {
      id = R.id.badge;
      BadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.ivHolder;
      PDBImageView ivHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivHolder == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      PBDTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvIndicator;
      PBDTextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all four lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new ItemAddProfileCardBinding((ConstraintLayout) rootView, badge, ivHolder, tvAdd,
          tvIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
