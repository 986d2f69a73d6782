/*
 * Keeps the emoji and text views of one item_feeling_status row, each found once by id. Both
 * inflate overloads end in bind, which also serves a row inflated elsewhere. The constructor is
 * private, so bind is the only way to get an instance.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/** Binds item_feeling_status: one feeling's emoji and text. */
public final class ItemFeelingStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PBDTextView tvEmoji;

  @NonNull
  public final PBDTextView tvText;

  private ItemFeelingStatusBinding(@NonNull LinearLayout rootView, @NonNull PBDTextView tvEmoji, @NonNull PBDTextView tvText) {
    this.rootView = rootView;
    this.tvEmoji = tvEmoji;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeelingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so whoever adds it later
    // must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeelingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated row rather than the parent lets bind search it. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_feeling_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeelingStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvEmoji;
      PBDTextView tvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvEmoji == null) {
        break missingId;
      }

      id = R.id.tvText;
      PBDTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemFeelingStatusBinding((LinearLayout) rootView, tvEmoji, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
