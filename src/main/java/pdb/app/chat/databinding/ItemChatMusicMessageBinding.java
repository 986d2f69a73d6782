/*
 * Holds direct references to the four child views of the item_chat_music_message layout, so
 * callers reach them without repeated id lookups. Either inflate creates the layout and passes it
 * to bind, or bind wraps a view that was inflated elsewhere; both paths end in the constructor
 * with every field set. bind throws, naming the first absent id, rather than return a binding with
 * a null field.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PlayStateView;
import pdb.app.chat.R;

/**
 * Binds item_chat_music_message: a music message: album cover, title, artist, play button.
 */
public final class ItemChatMusicMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PDBImageView ivAlbumCover;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvTrackSubtitle;

  @NonNull
  public final PlayStateView playState;

  /**
   * Public, so a caller that already holds the views can build a binding without any lookup.
   */
  public ItemChatMusicMessageBinding(@NonNull LinearLayout root, @NonNull PDBImageView ivAlbumCover, @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvTrackSubtitle, @NonNull PlayStateView playState) {
    this.root = root;
    this.ivAlbumCover = ivAlbumCover;
    this.tvTitle = tvTitle;
    this.tvTrackSubtitle = tvTrackSubtitle;
    this.playState = playState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemChatMusicMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false even when attaching. The parent, if given, only supplies
    // layout params, and bind needs the inflated row itself, not the parent that an attaching
    // inflate would return. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_music_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMusicMessageBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break the exception names the view that was absent.
    // Lookups stop at the first miss.
    int id;
    missingId: {
      id = R.id.ivAlbumCover;
      PDBImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCover == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvTrackSubtitle;
      PBDTextView tvTrackSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackSubtitle == null) {
        break missingId;
      }
      id = R.id.playState;
      PlayStateView playState = ViewBindings.findChildViewById(rootView, id);
      if (playState == null) {
        break missingId;
      }
      return new ItemChatMusicMessageBinding((LinearLayout) rootView, ivAlbumCover, tvTitle, tvTrackSubtitle, playState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
