/*
 * Holds typed references to a link message row: the root LinearLayout and five children found by
 * id, all required. A binding is built through inflate or bind.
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
import pdb.app.base.ui.PDBImageView;
import pdb.app.chat.R;

/**
 * Binds item_chat_message_link: a link message: its text, the link's title and subtitle, its image.
 */
public final class ItemChatMessageLinkBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PBDTextView tvContent;

  @NonNull
  public final LinearLayout quote;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvSubtitle;

  @NonNull
  public final PDBImageView ivLinkImage;

  /**
   * Public, unlike the other bindings' constructors, so a binding can also be built directly from
   * views already in hand, with no lookup.
   */
  public ItemChatMessageLinkBinding(@NonNull LinearLayout root, @NonNull PBDTextView tvContent, @NonNull LinearLayout quote, @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvSubtitle, @NonNull PDBImageView ivLinkImage) {
    this.root = root;
    this.tvContent = tvContent;
    this.quote = quote;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.ivLinkImage = ivLinkImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * This is the only inflate overload here; pass a null parent with attachToParent false to
   * inflate a detached row.
   */
  @NonNull
  public static ItemChatMessageLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so bind receives the row's own root, then attaches it by hand when
    // asked.
    View root = inflater.inflate(R.layout.item_chat_message_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageLinkBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the first child not found.
    missingId: {
      id = R.id.tvContent;
      PBDTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }
      id = R.id.quote;
      LinearLayout quote = ViewBindings.findChildViewById(rootView, id);
      if (quote == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvSubtitle;
      PBDTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = R.id.ivLinkImage;
      PDBImageView ivLinkImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkImage == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ItemChatMessageLinkBinding((LinearLayout) rootView, tvContent, quote, tvTitle, tvSubtitle, ivLinkImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child fails at bind time, with the view's resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
