/*
 * Gives typed access to the image, title, content and footer views of an item_group_chat_invite
 * card. inflate builds the layout and passes its root to bind. bind resolves the four ids in turn
 * and fails fast with the name of the first missing one, so a returned binding never holds a null
 * field.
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
import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/**
 * Binds item_group_chat_invite: a group invitation card in the chat.
 */
public final class ItemGroupChatInviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PDBImageView ivImage;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvContent;

  @NonNull
  public final PBDTextView tvFooter;

  public ItemGroupChatInviteBinding(@NonNull LinearLayout root, @NonNull PDBImageView ivImage, @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvContent, @NonNull PBDTextView tvFooter) {
    this.root = root;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGroupChatInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the row, not the parent, reaches bind, while the parent still
    // supplies layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_chat_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupChatInviteBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared throw, with id still holding
    // the failing id. For example, a layout lacking tvContent throws after ivImage and tvTitle
    // were found.
    missingId: {
      id = R.id.ivImage;
      PDBImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvContent;
      PBDTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }
      id = R.id.tvFooter;
      PBDTextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }
      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemGroupChatInviteBinding((LinearLayout) rootView, ivImage, tvTitle, tvContent, tvFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
