/*
 * Holds the action and title text views of the view_chat_birth_year_waring layout, found once by
 * id. inflate passes the new root to bind, and bind throws naming the first absent id rather than
 * leave a field null.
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
 * Binds view_chat_birth_year_waring: the warning above the messages, its title and its action.
 */
public final class ViewChatBirthYearWaringBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Filled from the view with id tvBirthAction, not from an id named tvAction. Callers use this
   * field name, while the layout uses the other.
   */
  @NonNull
  public final PBDTextView tvAction;

  @NonNull
  public final PBDTextView tvTitle;

  public ViewChatBirthYearWaringBinding(@NonNull LinearLayout root, @NonNull PBDTextView tvAction,
      @NonNull PBDTextView tvTitle) {
    this.root = root;
    this.tvAction = tvAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChatBirthYearWaringBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so bind receives it; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_birth_year_waring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatBirthYearWaringBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing view here is reported as tvBirthAction, the layout's id, not by the field name.
      id = R.id.tvBirthAction;
      PBDTextView tvBirthAction = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthAction == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      return new ViewChatBirthYearWaringBinding((LinearLayout) rootView, tvBirthAction, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
