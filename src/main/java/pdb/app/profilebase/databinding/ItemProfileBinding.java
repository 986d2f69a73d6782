/*
 * Wraps an item_profile view tree in an object holding its root and five child views in final
 * fields. The constructor is private, so inflate and bind are the only ways to build an instance;
 * each instance therefore comes from a successful lookup of all five children. bind throws and
 * names the first child ID it cannot find.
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
 * A view binding for item_profile.xml: a profile row with its cover, name, subcategory, types and more button.
 */
public final class ItemProfileBinding implements ViewBinding {
  /**
   * Comes from the view passed to bind through a cast rather than an ID lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final PBDTextView tvMbti;

  @NonNull
  public final ImageView ivProfileMore;

  /**
   * Private, so no outside caller can pair views that bind did not find. Every instance comes from
   * bind.
   */
  private ItemProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvDesc, @NonNull PBDTextView tvMbti, @NonNull ImageView ivProfileMore) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.tvMbti = tvMbti;
    this.ivProfileMore = ivProfileMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns rootView typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the row itself because attachToRoot is false. A true attachToParent
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ivCover;
      // Looks only below rootView. A null result breaks to the throw, and later IDs are never
      // checked.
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

      id = R.id.tvMbti;
      PBDTextView tvMbti = ViewBindings.findChildViewById(rootView, id);
      if (tvMbti == null) {
        break missingId;
      }

      id = R.id.ivProfileMore;
      ImageView ivProfileMore = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileMore == null) {
        break missingId;
      }

      // Cast after all five lookups, so a wrong root type gives ClassCastException rather than the
      // missing-view exception.
      return new ItemProfileBinding((LinearLayout) rootView, ivCover, tvTitle, tvDesc, tvMbti, ivProfileMore);
    }
    // The message carries the full resource name, for example one ending in ":id/tvMbti" when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
