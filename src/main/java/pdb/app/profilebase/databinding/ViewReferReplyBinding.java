/*
 * Binds view_refer_reply, the card for a quoted post, to typed fields: board name, cover and
 * background, author avatar and name, title, text and image grid. Only the three-argument inflate
 * exists; it creates the LinearLayout root and passes it to bind. bind looks up eight IDs below
 * the root in a fixed order, with no nested bindings. It either builds the binding from them and
 * the cast root or throws a NullPointerException naming the first missing ID.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.common.billing.UsernameView;
import pdb.app.profilebase.R;
import pdb.app.profilebase.widgets.PostGridImagesLayout;

/**
 * Holds direct references to the views of view_refer_reply, the card of a post that another post
 * quotes: its board, author, title, text and images.
 */
public final class ViewReferReplyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvQuoteBoardName;

  @NonNull
  public final ImageView ivQuoteBoardCover;

  /**
   * Typed as plain View, so any view class under bgQuoteBoard satisfies the lookup.
   */
  @NonNull
  public final View bgQuoteBoard;

  @NonNull
  public final ImageView ivReferAvatar;

  @NonNull
  public final UsernameView tvReferUsername;

  @NonNull
  public final TextView tvReferTitle;

  @NonNull
  public final TextView tvReferContent;

  @NonNull
  public final PostGridImagesLayout gridImages;

  public ViewReferReplyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvQuoteBoardName, @NonNull ImageView ivQuoteBoardCover, @NonNull View bgQuoteBoard, @NonNull ImageView ivReferAvatar, @NonNull UsernameView tvReferUsername, @NonNull TextView tvReferTitle, @NonNull TextView tvReferContent, @NonNull PostGridImagesLayout gridImages) {
    this.rootView = rootView;
    this.tvQuoteBoardName = tvQuoteBoardName;
    this.ivQuoteBoardCover = ivQuoteBoardCover;
    this.bgQuoteBoard = bgQuoteBoard;
    this.ivReferAvatar = ivReferAvatar;
    this.tvReferUsername = tvReferUsername;
    this.tvReferTitle = tvReferTitle;
    this.tvReferContent = tvReferContent;
    this.gridImages = gridImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReferReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout params from parent while the method
    // still returns the root. parent must be non-null when attachToParent is true, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.view_refer_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReferReplyBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so breaking out leaves the failing ID for the message
    // below.
    missingId: {
      id = R.id.tvQuoteBoardName;
      // The search covers descendants of rootView only, so the root's own ID is never matched.
      TextView tvQuoteBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteBoardName == null) {
        break missingId;
      }

      id = R.id.ivQuoteBoardCover;
      ImageView ivQuoteBoardCover = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteBoardCover == null) {
        break missingId;
      }

      id = R.id.bgQuoteBoard;
      View bgQuoteBoard = ViewBindings.findChildViewById(rootView, id);
      if (bgQuoteBoard == null) {
        break missingId;
      }

      id = R.id.ivReferAvatar;
      ImageView ivReferAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReferAvatar == null) {
        break missingId;
      }

      id = R.id.tvReferUsername;
      // A view under this ID whose type is not UsernameView throws ClassCastException at this
      // assignment instead of taking the missing-view path.
      UsernameView tvReferUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvReferUsername == null) {
        break missingId;
      }

      id = R.id.tvReferTitle;
      TextView tvReferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReferTitle == null) {
        break missingId;
      }

      id = R.id.tvReferContent;
      TextView tvReferContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReferContent == null) {
        break missingId;
      }

      id = R.id.gridImages;
      PostGridImagesLayout gridImages = ViewBindings.findChildViewById(rootView, id);
      if (gridImages == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout.
      return new ViewReferReplyBinding((LinearLayout) rootView, tvQuoteBoardName, ivQuoteBoardCover, bgQuoteBoard, ivReferAvatar, tvReferUsername, tvReferTitle, tvReferContent, gridImages);
    }
    // For instance, with gridImages absent, id is R.id.gridImages and getResourceName yields its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
