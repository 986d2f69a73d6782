/*
 * Wraps an inflated sheet_comment_input view, a LinearLayout root with a title text, an EditText
 * and a send text, each exposed as a final field. Both inflate overloads end in bind. bind finds
 * the three children in the order tvTitle, etInput, tvSend and returns a binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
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
 * Holds direct references to the views of sheet_comment_input, BlockingCommentInputSheet: who the reply goes to, the text and the send button.
 */
public final class SheetCommentInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final PBDTextView tvSend;

  /**
   * Public; a direct caller must supply the root and the three matching children, since bind's
   * checks are skipped.
   */
  public SheetCommentInputBinding(@NonNull LinearLayout rootView, @NonNull PBDTextView tvTitle, @NonNull EditText etInput, @NonNull PBDTextView tvSend) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.etInput = etInput;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, it is added to parent, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.sheet_comment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static SheetCommentInputBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block records each child's id before its lookup. For example, if tvSend alone is
    // missing, the first two checks pass and the break leaves R.id.tvSend in id.
    missingId: {
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tvSend;
      PBDTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // Reached only when all three are found; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new SheetCommentInputBinding((LinearLayout) rootView, tvTitle, etInput, tvSend);
    }
    // Runs only after a break; the resource name of id identifies the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
