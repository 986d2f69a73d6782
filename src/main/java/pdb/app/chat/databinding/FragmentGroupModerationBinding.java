/*
 * Holds typed references to the views of the fragment_group_moderation layout: a top bar,
 * moderator and unban action cells, and a disband text view. inflate builds the layout detached,
 * may add it to a parent and then calls bind, which looks up each child by id and throws a
 * NullPointerException naming the first missing one.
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

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

public final class FragmentGroupModerationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PBDTextView disbandAction;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ActionCell modAction;

  @NonNull
  public final ActionCell unbanAction;

  public FragmentGroupModerationBinding(@NonNull LinearLayout root,
      @NonNull PBDTextView disbandAction, @NonNull AppTopBar appTopBar,
      @NonNull ActionCell modAction, @NonNull ActionCell unbanAction) {
    this.root = root;
    this.disbandAction = disbandAction;
    this.appTopBar = appTopBar;
    this.modAction = modAction;
    this.unbanAction = unbanAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentGroupModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_group_moderation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupModerationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The id is DisbandAction while the field is disbandAction, so renaming the XML id means
      // changing this reference, not the field.
      id = R.id.DisbandAction;
      PBDTextView disbandAction = ViewBindings.findChildViewById(rootView, id);
      if (disbandAction == null) {
        break missingId;
      }

      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.modAction;
      ActionCell modAction = ViewBindings.findChildViewById(rootView, id);
      if (modAction == null) {
        break missingId;
      }

      id = R.id.unbanAction;
      ActionCell unbanAction = ViewBindings.findChildViewById(rootView, id);
      if (unbanAction == null) {
        break missingId;
      }

      // Reaching here means all four children were found; the root is then cast to LinearLayout,
      // which throws ClassCastException if it is another type.
      return new FragmentGroupModerationBinding((LinearLayout) rootView, disbandAction, appTopBar,
          modAction, unbanAction);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
