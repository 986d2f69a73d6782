/*
 * Wraps the item_loading_older_more row: a FrameLayout root holding one text view, tvLoadAction.
 * inflate and bind both yield a binding whose fields are never null, and a layout without that id
 * makes bind throw.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.FrameLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/**
 * Binds item_loading_older_more: the row that loads older messages.
 */
public final class ItemLoadingOlderMoreBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final PBDTextView tvLoadAction;

  public ItemLoadingOlderMoreBinding(@NonNull FrameLayout root, @NonNull PBDTextView tvLoadAction) {
    this.root = root;
    this.tvLoadAction = tvLoadAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemLoadingOlderMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached so bind gets it rather than the parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_loading_older_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadingOlderMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvLoadAction;
      PBDTextView tvLoadAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadAction == null) {
        break missingId;
      }
      // The cast requires the root to be a FrameLayout; a layout with another root type throws
      // ClassCastException here.
      return new ItemLoadingOlderMoreBinding((FrameLayout) rootView, tvLoadAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
