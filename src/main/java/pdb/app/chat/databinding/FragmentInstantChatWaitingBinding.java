/*
 * Holds typed references to the root FrameLayout, the top bar and the disconnect text of an
 * inflated layout. A binding is made through inflate or bind.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/** Binds fragment_instant_chat_waiting: the waiting screen's bar and its connect/disconnect button. */
public final class FragmentInstantChatWaitingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppTopBar toolbar;

  @NonNull
  public final PBDTextView tvDisconnect;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private FragmentInstantChatWaitingBinding(@NonNull FrameLayout rootView, @NonNull AppTopBar toolbar, @NonNull PBDTextView tvDisconnect) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvDisconnect = tvDisconnect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstantChatWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstantChatWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params while bind still gets
    // the layout's own root, which is added to parent by hand when asked.
    View root = inflater.inflate(R.layout.fragment_instant_chat_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstantChatWaitingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first view not found.
    missingId: {
      id = R.id.toolbar;
      AppTopBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDisconnect;
      PBDTextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnect == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout.
      return new FragmentInstantChatWaitingBinding((FrameLayout) rootView, toolbar, tvDisconnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, with its resource name in the message, instead of later on first
    // use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
