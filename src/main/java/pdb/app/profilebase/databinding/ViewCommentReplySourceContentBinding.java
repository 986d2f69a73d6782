/*
 * Binds view_comment_reply_source_content: a LinearLayout root with an included comment cell and a
 * PBDTextView for the reply total. inflate creates the layout and calls bind. bind wraps
 * layoutComment in its own ItemCommentSourceBinding, then finds tvTotal, and builds the binding
 * from those and the cast root.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of view_comment_reply_source_content, the comment above its replies on the reply page, and the replies' total.
 */
public final class ViewCommentReplySourceContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemCommentSourceBinding layoutComment;

  @NonNull
  public final PBDTextView tvTotal;

  public ViewCommentReplySourceContentBinding(@NonNull LinearLayout rootView, @NonNull ItemCommentSourceBinding layoutComment, @NonNull PBDTextView tvTotal) {
    this.rootView = rootView;
    this.layoutComment = layoutComment;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommentReplySourceContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommentReplySourceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets the parent's layout params but
    // the returned view is still the root. Attaching afterward requires a non-null parent.
    View root = inflater.inflate(R.layout.view_comment_reply_source_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ViewCommentReplySourceContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutComment;
      // Only the included layout's root is found here. Its inner views are resolved by
      // ItemCommentSourceBinding.bind on that subtree.
      View layoutCommentView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentView == null) {
        break missingId;
      }
      // This runs before tvTotal is looked up, so any exception from the nested bind surfaces even
      // if tvTotal is also missing.
      ItemCommentSourceBinding layoutComment = ItemCommentSourceBinding.bind(layoutCommentView);

      id = R.id.tvTotal;
      PBDTextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      return new ViewCommentReplySourceContentBinding((LinearLayout) rootView, layoutComment, tvTotal);
    }
    // id still holds the ID whose lookup returned null, e.g. R.id.tvTotal when only the total is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
