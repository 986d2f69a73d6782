/*
 * Holds the four text views of the sheet_instant_actions layout: description, left action, right
 * action and title. Both inflate overloads end in bind, which also works on a view inflated
 * elsewhere. bind throws rather than return a binding with a missing view, and the private
 * constructor leaves no other way to build one.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

/** Binds sheet_instant_actions: the instant chat action sheet's title, hint and two actions. */
public final class SheetInstantActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final PBDTextView tvLeftAction;

  @NonNull
  public final PBDTextView tvRightAction;

  @NonNull
  public final PBDTextView tvTitle;

  private SheetInstantActionsBinding(@NonNull LinearLayout rootView, @NonNull PBDTextView tvDesc, @NonNull PBDTextView tvLeftAction, @NonNull PBDTextView tvRightAction, @NonNull PBDTextView tvTitle) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvLeftAction = tvLeftAction;
    this.tvRightAction = tvRightAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetInstantActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so whoever shows it must
    // supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetInstantActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives the root itself; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sheet_instant_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetInstantActionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvLeftAction;
      PBDTextView tvLeftAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftAction == null) {
        break missingId;
      }

      id = R.id.tvRightAction;
      PBDTextView tvRightAction = ViewBindings.findChildViewById(rootView, id);
      if (tvRightAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SheetInstantActionsBinding((LinearLayout) rootView, tvDesc, tvLeftAction, tvRightAction, tvTitle);
    }
    // getResourceName turns the failing int id into a readable name of the form package:id/entry.
    // For example, when only tvRightAction is absent, the NullPointerException message ends in
    // id/tvRightAction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
