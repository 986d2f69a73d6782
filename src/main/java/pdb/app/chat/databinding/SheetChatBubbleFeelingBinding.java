/*
 * Gives typed access to four views of the sheet_chat_bubble_feeling layout: the hide-online action
 * cell, the list, the status hint and the top container. The two inflate overloads funnel into
 * bind, which looks up the four ids in turn and throws on the first one absent. The private
 * constructor leaves bind as the only way to get an instance.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/** Binds sheet_chat_bubble_feeling: the feeling sheet's header, feelings list and hide-online row. */
public final class SheetChatBubbleFeelingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionCell actionHideOnline;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PBDTextView statusHint;

  @NonNull
  public final LinearLayout topContainer;

  private SheetChatBubbleFeelingBinding(@NonNull LinearLayout rootView, @NonNull ActionCell actionHideOnline, @NonNull RecyclerView recyclerView, @NonNull PBDTextView statusHint, @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.actionHideOnline = actionHideOnline;
    this.recyclerView = recyclerView;
    this.statusHint = statusHint;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetChatBubbleFeelingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so whoever shows it must
    // supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetChatBubbleFeelingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the root itself; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sheet_chat_bubble_feeling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetChatBubbleFeelingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the order the fields are declared. id is overwritten before each one, so a
      // break leaves the failing id for the message built after the block.
      id = R.id.actionHideOnline;
      ActionCell actionHideOnline = ViewBindings.findChildViewById(rootView, id);
      if (actionHideOnline == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusHint;
      PBDTextView statusHint = ViewBindings.findChildViewById(rootView, id);
      if (statusHint == null) {
        break missingId;
      }

      id = R.id.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // topContainer is a separate LinearLayout found below the root, not the root that is cast
      // here. A root of another type throws ClassCastException.
      return new SheetChatBubbleFeelingBinding((LinearLayout) rootView, actionHideOnline, recyclerView, statusHint, topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
