/*
 * Wraps the inflated manage-account layout in an object with typed, non-null references to its top
 * bar, loading overlay, five action cells and delete-account text. Both inflate overloads build
 * the view tree from R.layout.fragment_manage_account and pass its root to bind. bind looks up
 * each required child by id in a fixed order and creates the instance only when every lookup
 * succeeds. The first id it cannot find ends the search and is reported by resource name in a
 * NullPointerException, so a caller gets either a fully populated binding or none.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;

public final class FragmentManageAccountBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ActionCell accountEmailCell;

  @NonNull
  public final ActionCell connectGoogleCell;

  @NonNull
  public final ActionCell downloadDataCell;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ActionCell personalInfoCell;

  @NonNull
  public final PBDTextView deleteAccountText;

  @NonNull
  public final AppTopBar topBar;

  @NonNull
  public final ActionCell userIdCell;

  /**
   * Parameters follow bind's lookup order, not field order. Five of them are ActionCell, so
   * swapping two still compiles but wires the wrong cell to a field.
   */
  public FragmentManageAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull AppTopBar topBar, @NonNull FrameLayout loadingLayout,
      @NonNull ActionCell accountEmailCell, @NonNull ActionCell connectGoogleCell,
      @NonNull ActionCell downloadDataCell, @NonNull ActionCell personalInfoCell,
      @NonNull ActionCell userIdCell, @NonNull PBDTextView deleteAccountText) {
    this.rootView = rootView;
    this.accountEmailCell = accountEmailCell;
    this.connectGoogleCell = connectGoogleCell;
    this.downloadDataCell = downloadDataCell;
    this.loadingLayout = loadingLayout;
    this.personalInfoCell = personalInfoCell;
    this.deleteAccountText = deleteAccountText;
    this.topBar = topBar;
    this.userIdCell = userIdCell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached root that has no layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent only supplies layout params.
    // Attaching happens in addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manage_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAccountBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out with id still holding the id that was not found,
    // and a full pass returns from inside. The code after the block therefore runs only on
    // failure.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.setting_account_email;
      ActionCell accountEmailCell = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailCell == null) {
        break missingId;
      }

      id = R.id.setting_connect_google_account;
      ActionCell connectGoogleCell = ViewBindings.findChildViewById(rootView, id);
      if (connectGoogleCell == null) {
        break missingId;
      }

      id = R.id.setting_download_data;
      ActionCell downloadDataCell = ViewBindings.findChildViewById(rootView, id);
      if (downloadDataCell == null) {
        break missingId;
      }

      id = R.id.setting_personal_info;
      ActionCell personalInfoCell = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoCell == null) {
        break missingId;
      }

      id = R.id.settingUserId;
      ActionCell userIdCell = ViewBindings.findChildViewById(rootView, id);
      if (userIdCell == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      PBDTextView deleteAccountText = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountText == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout and runs only after all eight
      // lookups succeed.
      return new FragmentManageAccountBinding((RelativeLayout) rootView, topBar, loadingLayout,
          accountEmailCell, connectGoogleCell, downloadDataCell, personalInfoCell, userIdCell,
          deleteAccountText);
    }
    // Example: if tvDeleteAccount is absent, the first seven lookups pass and id holds
    // R.id.tvDeleteAccount. The message then ends with a name of the form
    // package:id/tvDeleteAccount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
