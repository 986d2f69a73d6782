/*
 * Binds fragment_comment_reply_detail to a LinearLayout root, three plain child views and one
 * included sub-layout that gets its own binding. inflate builds the tree and delegates to bind.
 * bind resolves each id in turn and stops at the first one not found. For the bottomInput id, bind
 * passes the view it found to LayoutCommentBottomInputBinding.bind so that the nested views are
 * resolved as well.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.StateLayout;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of fragment_comment_reply_detail, CommentReplyDetailFragment: the title bar, the state layout with the replies, and the reply field.
 */
public final class FragmentCommentReplyDetailBinding implements ViewBinding {
  /**
   * The cast in bind requires this root to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar titleBar;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final RecyclerView rvComments;

  /**
   * A nested binding rather than a view. Its root is the view found under R.id.bottomInput.
   */
  @NonNull
  public final LayoutCommentBottomInputBinding bottomInput;

  /**
   * Takes the views as given. Only bind checks that they exist.
   */
  public FragmentCommentReplyDetailBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar titleBar, @NonNull StateLayout stateLayout, @NonNull RecyclerView rvComments, @NonNull LayoutCommentBottomInputBinding bottomInput) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.stateLayout = stateLayout;
    this.rvComments = rvComments;
    this.bottomInput = bottomInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent container, so the root gets no parent layout params.
   */
  @NonNull
  public static FragmentCommentReplyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentReplyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Attaching, when requested, is done just below.
    View root = inflater.inflate(R.layout.fragment_comment_reply_detail, parent, false);
    // The parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static FragmentCommentReplyDetailBinding bind(@NonNull View rootView) {
    // After a break, this still holds the id that failed, for the message.
    int id;
    missingId: {
      id = R.id.titleBar;
      // The lookup covers views below rootView only.
      AppTopBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.bottomInput;
      // Kept as a plain View here because its contents are bound in the next step.
      View bottomInputView = ViewBindings.findChildViewById(rootView, id);
      if (bottomInputView == null) {
        break missingId;
      }
      // A view missing inside the included layout is reported by this nested bind, not by the
      // labeled block here.
      LayoutCommentBottomInputBinding bottomInput = LayoutCommentBottomInputBinding.bind(bottomInputView);

      // Runs only after all four ids are found.
      return new FragmentCommentReplyDetailBinding((LinearLayout) rootView, titleBar, stateLayout, rvComments, bottomInput);
    }
    // Turns the failed id into a readable name such as package:id/bottomInput.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
