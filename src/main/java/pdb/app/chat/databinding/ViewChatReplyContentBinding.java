/*
 * Gives typed access to the four children of the view_chat_reply_content layout, under a
 * RelativeLayout root. inflate creates the layout and passes it to bind. bind looks up the image,
 * background, text and name ids in turn and throws naming the first one absent.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.RelativeLayout;
import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.widgets.ReplyNameTextView;
import pdb.app.chat.R;

/**
 * Binds view_chat_reply_content (merged into a ChatReplyContentView): b the image, c the background, d the text, e the sender's name.
 */
public final class ViewChatReplyContentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final PDBImageView b;

  /**
   * Typed only as View, so callers get no widget-specific methods from it without a cast.
   */
  @NonNull
  public final View c;

  @NonNull
  public final PBDTextView d;

  @NonNull
  public final ReplyNameTextView e;

  /**
   * Field names do not match the layout ids: b comes from chatReplyImage, c from
   * chatReplyBackground, d from chatReplyText and e from chatReplyName.
   */
  public ViewChatReplyContentBinding(@NonNull RelativeLayout root, @NonNull PDBImageView b, @NonNull View c, @NonNull PBDTextView d, @NonNull ReplyNameTextView e) {
    this.root = root;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatReplyContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so bind receives it rather than the parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_reply_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatReplyContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chatReplyImage;
      PDBImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }
      id = R.id.chatReplyBackground;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }
      id = R.id.chatReplyText;
      PBDTextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }
      id = R.id.chatReplyName;
      ReplyNameTextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }
      // The cast requires the root to be a RelativeLayout, otherwise it throws ClassCastException.
      return new ViewChatReplyContentBinding((RelativeLayout) rootView, b, c, d, e);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
