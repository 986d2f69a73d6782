/*
 * Wraps an inflated layout_comment_bottom_input view, a LinearLayout root with an EditText and a
 * PBDTextView, and gives callers typed fields for both. inflate passes the new tree to bind. bind
 * requires both children and otherwise throws a NullPointerException naming the missing id.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of layout_comment_bottom_input, the reply field under a list: tapping it opens the input sheet.
 */
public final class LayoutCommentBottomInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final PBDTextView tvComment;

  /**
   * Public; a direct caller bypasses bind's checks and must pass the root with its own etInput and
   * tvComment views.
   */
  public LayoutCommentBottomInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput, @NonNull PBDTextView tvComment) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.tvComment = tvComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommentBottomInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentBottomInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only lends layout params. It is added below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_comment_bottom_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static LayoutCommentBottomInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // etInput is checked first, so if both children are absent, only etInput's id appears in the
      // message.
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tvComment;
      PBDTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      // Reached only when both are found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new LayoutCommentBottomInputBinding((LinearLayout) rootView, etInput, tvComment);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
