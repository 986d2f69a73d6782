/*
 * Binds the update prompt's layout to typed fields. inflate builds sheet_app_update_avaliable and
 * passes it to bind. bind looks up the logo and the four texts by id, in field order, and returns
 * them with the LinearLayout root. A missing view stops bind with an exception naming that view.
 * The four texts are typed PBDTextView, so the layout must use that class for them.
 */
package pdb.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.common.R;

/**
 * Holds direct references to the views of sheet_app_update_avaliable, the update prompt that
 * AppUpdateSheet shows: the app's logo, a title, the change log and the two actions.
 */
public final class SheetAppUpdateAvaliableBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final PBDTextView tvChangeLog;

  @NonNull
  public final PBDTextView tvEnter;

  @NonNull
  public final PBDTextView tvNotNow;

  @NonNull
  public final PBDTextView tvTitle;

  /**
   * Stores the views as given, without checks; bind is what makes sure each exists.
   */
  public SheetAppUpdateAvaliableBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull PBDTextView tvChangeLog, @NonNull PBDTextView tvEnter,
      @NonNull PBDTextView tvNotNow, @NonNull PBDTextView tvTitle) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvChangeLog = tvChangeLog;
    this.tvEnter = tvEnter;
    this.tvNotNow = tvNotNow;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetAppUpdateAvaliableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetAppUpdateAvaliableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only gives layout parameters; the root joins parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sheet_app_update_avaliable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static SheetAppUpdateAvaliableBinding bind(@NonNull View rootView) {
    int id;
    // The checks run logo, change log, enter, not now, title, and the first miss breaks out with
    // its id kept. For example, a layout lacking both tvEnter and tvTitle reports tvEnter.
    missingId: {
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvChangeLog;
      // The found view is assigned to a PBDTextView, so a plain TextView under this id fails with
      // ClassCastException rather than the missing-view message.
      PBDTextView tvChangeLog = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLog == null) {
        break missingId;
      }

      id = R.id.tvEnter;
      PBDTextView tvEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tvNotNow;
      PBDTextView tvNotNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNotNow == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SheetAppUpdateAvaliableBinding((LinearLayout) rootView, ivLogo, tvChangeLog,
          tvEnter, tvNotNow, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
