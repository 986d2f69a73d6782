/*
 * Holds typed references to the two texts of the removed-moment item, under a FrameLayout root.
 * Both inflate overloads create the layout and pass it to bind. bind looks both texts up and
 * returns the binding, or throws, naming whichever one is missing first.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Bindings for item_moment_removed.
 */
public final class ItemMomentRemovedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvRemovedMessage;

  @NonNull
  public final TextView tvResourceRemoved;

  /**
   * Public constructor that takes views as given, without the lookups bind performs.
   */
  public ItemMomentRemovedBinding(@NonNull FrameLayout rootView, @NonNull TextView tvRemovedMessage, @NonNull TextView tvResourceRemoved) {
    this.rootView = rootView;
    this.tvRemovedMessage = tvRemovedMessage;
    this.tvResourceRemoved = tvResourceRemoved;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentRemovedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params. The root is attached only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_moment_removed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentRemovedBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id on the missing view. If tvResourceRemoved is absent,
    // tvRemovedMessage is found and the error names tvResourceRemoved.
    missingId: {
      id = R.id.tvRemovedMessage;
      TextView tvRemovedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRemovedMessage == null) {
        break missingId;
      }

      id = R.id.tvResourceRemoved;
      TextView tvResourceRemoved = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceRemoved == null) {
        break missingId;
      }

      // Reached only when both texts were found. The cast requires a FrameLayout root.
      return new ItemMomentRemovedBinding((FrameLayout) rootView, tvRemovedMessage, tvResourceRemoved);
    }
    // Names the missing view by its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
