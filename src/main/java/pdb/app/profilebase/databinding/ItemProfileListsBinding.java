/*
 * Wraps an inflated item_profile_lists row so its six child views are reached through final
 * fields. inflate creates the view tree and hands it to bind. bind looks up each child by id and
 * builds the binding only when none is missing; otherwise it throws a NullPointerException naming
 * the first absent id. Each instance is tied to one view tree, and its fields never change after
 * construction.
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
 * A view binding for item_profile_lists.xml: a profile list (subcategory) row with its cover, title, description, count, hot label and more button.
 */
public final class ItemProfileListsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final PBDTextView tvCount;

  @NonNull
  public final PBDTextView tvHot;

  @NonNull
  public final ImageView ivSubcategoryMore;

  /**
   * Private: bind is the only caller, and it passes views it has already found.
   */
  private ItemProfileListsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvDesc, @NonNull PBDTextView tvCount, @NonNull PBDTextView tvHot, @NonNull ImageView ivSubcategoryMore) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.tvCount = tvCount;
    this.tvHot = tvHot;
    this.ivSubcategoryMore = ivSubcategoryMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileListsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so layout params for
    // the root are not built against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches here, and parent only lends layout params. Attaching is done below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_profile_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemProfileListsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id. The block
    // always ends in a return or a break, so the throw below runs only for a missing view.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvCount;
      PBDTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvHot;
      PBDTextView tvHot = ViewBindings.findChildViewById(rootView, id);
      if (tvHot == null) {
        break missingId;
      }

      id = R.id.ivSubcategoryMore;
      ImageView ivSubcategoryMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSubcategoryMore == null) {
        break missingId;
      }

      // Only reached when all six lookups found a view; the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new ItemProfileListsBinding((LinearLayout) rootView, ivCover, tvTitle, tvDesc, tvCount, tvHot, ivSubcategoryMore);
    }
    // Builds the message from the id's resource name, so logs show which layout child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
