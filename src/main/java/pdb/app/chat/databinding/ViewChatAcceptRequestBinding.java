/*
 * Exposes the accept, not-now and report views of the view_chat_accept_request layout as fields
 * that are never null. inflate creates the layout and passes it to bind. bind checks the three ids
 * in order and throws naming the first one missing, while the public constructor takes views
 * already found.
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
 * Binds view_chat_accept_request: accept or decline a received chat request, or report its sender.
 */
public final class ViewChatAcceptRequestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PBDTextView btnAccept;

  @NonNull
  public final PBDTextView btnNotNow;

  @NonNull
  public final PBDTextView tvReportRequest;

  public ViewChatAcceptRequestBinding(@NonNull LinearLayout root, @NonNull PBDTextView btnAccept, @NonNull PBDTextView btnNotNow, @NonNull PBDTextView tvReportRequest) {
    this.root = root;
    this.btnAccept = btnAccept;
    this.btnNotNow = btnNotNow;
    this.tvReportRequest = tvReportRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatAcceptRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so bind gets the root itself, with layout params from the parent
    // if one is given. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_accept_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatAcceptRequestBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so breaking out leaves exactly the id that
    // failed. For example, a layout with btnAccept but no btnNotNow reports btnNotNow.
    missingId: {
      id = R.id.btnAccept;
      PBDTextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }
      id = R.id.btnNotNow;
      PBDTextView btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }
      id = R.id.tvReportRequest;
      PBDTextView tvReportRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvReportRequest == null) {
        break missingId;
      }
      return new ViewChatAcceptRequestBinding((LinearLayout) rootView, btnAccept, btnNotNow, tvReportRequest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
