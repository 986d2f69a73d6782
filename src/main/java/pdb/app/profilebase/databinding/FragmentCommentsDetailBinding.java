/*
 * Binds fragment_comments_detail to a LinearLayout root and four child views of project widget
 * types. Views come from inflate, which builds the tree and then calls bind, or from bind on an
 * existing tree. bind tries the ids in a fixed order. It builds the holder only when every id
 * resolves, and otherwise throws a NullPointerException that names the first missing one.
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

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.ObserverScrollRecyclerView;
import pdb.app.base.wigets.StateLayout;
import unnamed.BottomCommentBar;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of fragment_comments_detail, CommentDetailFragment: the top bar, the state layout holding the analysis with its replies, and the bottom comment bar.
 */
public final class FragmentCommentsDetailBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so any other root type fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Declared as ObserverScrollRecyclerView rather than RecyclerView. The view under rvComments
   * must be that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ObserverScrollRecyclerView rvComments;

  @NonNull
  public final BottomCommentBar bottomCommentBar;

  /**
   * Performs no checks of its own. bind is the path that ensures every field is non-null.
   */
  public FragmentCommentsDetailBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar, @NonNull StateLayout stateLayout, @NonNull ObserverScrollRecyclerView rvComments, @NonNull BottomCommentBar bottomCommentBar) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.stateLayout = stateLayout;
    this.rvComments = rvComments;
    this.bottomCommentBar = bottomCommentBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so no container layout params reach the root.
   */
  @NonNull
  public static FragmentCommentsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached in every case. The optional attach comes afterwards.
    View root = inflater.inflate(R.layout.fragment_comments_detail, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static FragmentCommentsDetailBinding bind(@NonNull View rootView) {
    // Tracks the id being tried, so the message can name it after a failure.
    int id;
    // Each break jumps past the constructor to the throw below.
    missingId: {
      id = R.id.appTopBar;
      // Searches below rootView only, so the root's own id never matches.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.rvComments;
      ObserverScrollRecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.bottomCommentBar;
      BottomCommentBar bottomCommentBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomCommentBar == null) {
        break missingId;
      }

      // Reached only once all four views are found.
      return new FragmentCommentsDetailBinding((LinearLayout) rootView, appTopBar, stateLayout, rvComments, bottomCommentBar);
    }
    // Resolves the failed id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
