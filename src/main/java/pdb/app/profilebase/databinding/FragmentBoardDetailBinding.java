/*
 * Wraps the fragment_board_detail view tree in a holder that exposes its six named children and
 * its LinearLayout root as final fields. A holder is made through inflate, which builds the tree
 * and passes it to bind, or through bind alone on a tree built elsewhere. bind checks every lookup
 * before it calls the constructor, so the fields are set once and none of them is null.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of fragment_board_detail, the board page that
 * BoardDetailFragment shows: the board's name, description and member count, New post, share and
 * the board's posts.
 */
public final class FragmentBoardDetailBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, because bind casts the view it receives to that type.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvBoardDesc;

  @NonNull
  public final TextView tvBoardName;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvNewPost;

  @NonNull
  public final TextView tvShareBoard;

  @NonNull
  public final RecyclerView rvBoardPosts;

  /**
   * Assigns the views without checking them. A caller that uses this constructor directly takes on
   * the non-null promise that bind otherwise keeps.
   */
  public FragmentBoardDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBoardDesc, @NonNull TextView tvBoardName, @NonNull TextView tvMemberCount, @NonNull TextView tvNewPost, @NonNull TextView tvShareBoard, @NonNull RecyclerView rvBoardPosts) {
    this.rootView = rootView;
    this.tvBoardDesc = tvBoardDesc;
    this.tvBoardName = tvBoardName;
    this.tvMemberCount = tvMemberCount;
    this.tvNewPost = tvNewPost;
    this.tvShareBoard = tvShareBoard;
    this.rvBoardPosts = rvBoardPosts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container.
   */
  @NonNull
  public static FragmentBoardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. Attaching, if requested, happens in the next step, after the
    // tree is built.
    View root = inflater.inflate(R.layout.fragment_board_detail, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static FragmentBoardDetailBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the error path can name it after a break.
    int id;
    // Leaving this labeled block early skips the constructor and lands on the throw below.
    missingId: {
      id = R.id.tvBoardDesc;
      // Searches the views below rootView, not rootView itself.
      TextView tvBoardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardDesc == null) {
        break missingId;
      }

      id = R.id.tvBoardName;
      TextView tvBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardName == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvNewPost;
      TextView tvNewPost = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPost == null) {
        break missingId;
      }

      id = R.id.tvShareBoard;
      TextView tvShareBoard = ViewBindings.findChildViewById(rootView, id);
      if (tvShareBoard == null) {
        break missingId;
      }

      id = R.id.rvBoardPosts;
      RecyclerView rvBoardPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvBoardPosts == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast fails if the root is not a
      // LinearLayout.
      return new FragmentBoardDetailBinding((LinearLayout) rootView, tvBoardDesc, tvBoardName, tvMemberCount, tvNewPost, tvShareBoard, rvBoardPosts);
    }
    // If tvBoardDesc is absent, id still holds R.id.tvBoardDesc and only that name is reported,
    // even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
