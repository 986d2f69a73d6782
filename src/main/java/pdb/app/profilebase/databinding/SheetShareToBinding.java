/*
 * Wraps an inflated sheet_share_to view, a LinearLayout root with five children: a FrameLayout,
 * two PBDTextViews, an ImageView and a RecyclerView. inflate builds the tree detached and passes
 * it to bind. bind checks each child by id in field order and returns the binding only when all
 * five exist. Otherwise it throws a NullPointerException naming the first missing id. Each binding
 * stays tied to the one tree it was built from.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of sheet_share_to, the share sheet that ShareToSheet
 * shows: the friends row, its empty hint, the copy-link button and the share-to-apps button.
 */
public final class SheetShareToBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind fills it by casting the view it was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout bgShareToOthers;

  @NonNull
  public final PBDTextView emptyView;

  @NonNull
  public final ImageView ivCopyLink;

  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final PBDTextView tvShareToOthers;

  /**
   * Public; a direct caller skips bind's lookup and must pass the root and its five matching
   * children.
   */
  public SheetShareToBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bgShareToOthers, @NonNull PBDTextView emptyView, @NonNull ImageView ivCopyLink, @NonNull RecyclerView rvFriends, @NonNull PBDTextView tvShareToOthers) {
    this.rootView = rootView;
    this.bgShareToOthers = bgShareToOthers;
    this.emptyView = emptyView;
    this.ivCopyLink = ivCopyLink;
    this.rvFriends = rvFriends;
    this.tvShareToOthers = tvShareToOthers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetShareToBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetShareToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; it is attached below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_share_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static SheetShareToBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that child's id. For example, a missing
    // rvFriends is reported after bgShareToOthers, emptyView and ivCopyLink have been found, and
    // tvShareToOthers is never searched.
    missingId: {
      id = R.id.bgShareToOthers;
      FrameLayout bgShareToOthers = ViewBindings.findChildViewById(rootView, id);
      if (bgShareToOthers == null) {
        break missingId;
      }

      id = R.id.emptyView;
      PBDTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivCopyLink;
      ImageView ivCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyLink == null) {
        break missingId;
      }

      id = R.id.rvFriends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.tvShareToOthers;
      PBDTextView tvShareToOthers = ViewBindings.findChildViewById(rootView, id);
      if (tvShareToOthers == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new SheetShareToBinding((LinearLayout) rootView, bgShareToOthers, emptyView, ivCopyLink, rvFriends, tvShareToOthers);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
