/*
 * Binds item_ai_friends_follow, a LinearLayout row with a cover image, name and description texts
 * and a FrameLayout for the follow control. inflate creates the row and hands it to bind, which
 * finds the four children by id and either builds the binding or throws, naming the first one
 * missing.
 */
package pdb.app.fundation.databinding;

import pdb.app.fundation.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import pdb.app.base.ui.PDBImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for item_ai_friends_follow.
 */
public final class ItemAiFriendsFollowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PDBImageView ivCover;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final FrameLayout followLayout;

  public ItemAiFriendsFollowBinding(@NonNull LinearLayout rootView, @NonNull PDBImageView ivCover, @NonNull TextView tvName, @NonNull TextView tvDesc, @NonNull FrameLayout followLayout) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvName = tvName;
    this.tvDesc = tvDesc;
    this.followLayout = followLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiFriendsFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiFriendsFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here; the row is attached only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_friends_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiFriendsFollowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view not found,
    // skipping the return and reaching the throw.
    missingId: {
      id = R.id.ivCover;
      PDBImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.followLayout;
      FrameLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new ItemAiFriendsFollowBinding((LinearLayout) rootView, ivCover, tvName, tvDesc, followLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException carrying the resource name of the missing id; a row lacking
    // followLayout, for example, fails here after the first three lookups have passed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
