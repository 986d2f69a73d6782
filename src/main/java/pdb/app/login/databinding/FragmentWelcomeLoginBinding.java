/*
 * Wraps fragment_welcome_login, a FrameLayout root with nine required children, in typed non-null
 * fields. inflate builds the layout and ends in bind. bind checks the views one by one under the
 * root and builds the holder only after all nine are found, so code holding a binding can use any
 * field without null checks. The same lookup order decides which id a failure reports.
 */
package pdb.app.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.login.R;

/**
 * Holds direct references to the views of fragment_welcome_login, the welcome screen that
 * WelcomeLoginFragment shows: the background video, the sign-in choices and the privacy line.
 */
public final class FragmentWelcomeLoginBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; the other fields are views found below it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final PBDTextView loginDirect;

  @NonNull
  public final PBDTextView loginMore;

  @NonNull
  public final LinearLayout loginMoreLayout;

  @NonNull
  public final PBDTextView loginWithEmail;

  @NonNull
  public final PBDTextView loginWithGoogle;

  @NonNull
  public final LinearLayout insetView;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final VideoView videoView;

  /**
   * Public, so a caller may build a binding from views it already has, skipping the checks that
   * bind makes.
   */
  public FragmentWelcomeLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutLoading, @NonNull PBDTextView loginDirect, @NonNull PBDTextView loginMore, @NonNull LinearLayout loginMoreLayout, @NonNull PBDTextView loginWithEmail, @NonNull PBDTextView loginWithGoogle, @NonNull LinearLayout insetView, @NonNull TextView privacyText, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.loginDirect = loginDirect;
    this.loginMore = loginMore;
    this.loginMoreLayout = loginMoreLayout;
    this.loginWithEmail = loginWithEmail;
    this.loginWithGoogle = loginWithGoogle;
    this.insetView = insetView;
    this.privacyText = privacyText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating against the parent, so the parent's layout
    // params are used. true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_welcome_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static FragmentWelcomeLoginBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, break missingId skips the return and lands on the throw, with id still
    // naming the view that failed.
    missingId: {
      id = R.id.layoutLoading;
      // findChildViewById returns null rather than throwing when no view below the root has this
      // id. A view of another class fails here with ClassCastException from the generic cast.
      FrameLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.loginDirect;
      PBDTextView loginDirect = ViewBindings.findChildViewById(rootView, id);
      if (loginDirect == null) {
        break missingId;
      }

      id = R.id.loginMore;
      PBDTextView loginMore = ViewBindings.findChildViewById(rootView, id);
      if (loginMore == null) {
        break missingId;
      }

      id = R.id.loginMoreLayout;
      LinearLayout loginMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginMoreLayout == null) {
        break missingId;
      }

      id = R.id.loginWithEmail;
      PBDTextView loginWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginWithEmail == null) {
        break missingId;
      }

      id = R.id.loginWithGoogle;
      PBDTextView loginWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (loginWithGoogle == null) {
        break missingId;
      }

      id = R.id.insetView;
      LinearLayout insetView = ViewBindings.findChildViewById(rootView, id);
      if (insetView == null) {
        break missingId;
      }

      id = R.id.privacyText;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a FrameLayout fails here.
      return new FragmentWelcomeLoginBinding((FrameLayout) rootView, layoutLoading, loginDirect, loginMore, loginMoreLayout, loginWithEmail, loginWithGoogle, insetView, privacyText, videoView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
