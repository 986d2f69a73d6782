/*
 * Wraps the view_chat_active_extend layout: a LinearLayout root and one child text view,
 * btnExtend. inflate always goes through bind, so a binding exists only if that id is found under
 * the root.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/**
 * Binds view_chat_active_extend: the expired chat's extend button.
 */
public final class ViewChatActiveExtendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PBDTextView btnExtend;

  public ViewChatActiveExtendBinding(@NonNull LinearLayout root, @NonNull PBDTextView btnExtend) {
    this.root = root;
    this.btnExtend = btnExtend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatActiveExtendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so bind receives it rather than the parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_active_extend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatActiveExtendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnExtend;
      PBDTextView btnExtend = ViewBindings.findChildViewById(rootView, id);
      if (btnExtend == null) {
        break missingId;
      }
      // The cast requires the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new ViewChatActiveExtendBinding((LinearLayout) rootView, btnExtend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
