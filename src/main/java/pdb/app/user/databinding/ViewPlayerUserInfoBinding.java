/*
 * Gives typed access to the children of an already inflated player user-info view tree, so callers
 * reach each child without repeated lookups. The static bind method searches beneath the given
 * root for each child by resource ID, in a fixed order, and passes the results to the constructor,
 * which only stores them. Lookup stops at the first ID that is not found, and that ID's resource
 * name is reported in a NullPointerException, so a partly filled binding is never returned. No
 * inflation happens here: the caller must supply a root whose layout declares every listed ID.
 */
package pdb.app.user.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.OnlineBadgeView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.post.AudioWaveView;
import pdb.app.user.R;

public final class ViewPlayerUserInfoBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final PDBImageView ivMenu;

  @NonNull
  public final PDBImageView ivOptions;

  @NonNull
  public final PDBImageView ivTrackCover;

  @NonNull
  public final PDBImageView ivTrackLoading;

  @NonNull
  public final PDBImageView ivUserCover;

  @NonNull
  public final PDBImageView ivVolumeMute;

  @NonNull
  public final LinearLayout nameLayout;

  /**
   * A ConstraintLayout Group, whose visibility and elevation settings the library applies to the
   * views it references in the layout.
   */
  @NonNull
  public final Group trackGroup;

  @NonNull
  public final PBDTextView tvAge;

  @NonNull
  public final PBDTextView tvExtraInfo;

  @NonNull
  public final OnlineBadgeView tvOnline;

  @NonNull
  public final PBDTextView tvProvider;

  @NonNull
  public final PBDTextView tvTrackName;

  @NonNull
  public final PBDTextView tvUsername;

  @NonNull
  public final PBDTextView tvVolume;

  @NonNull
  public final View userClickSpace;

  @NonNull
  public final AudioWaveView waveView;

  /**
   * Stores each reference as given, with no checks; bind is the path that ensures none is null, so
   * direct callers must keep that rule themselves.
   */
  public ViewPlayerUserInfoBinding(@NonNull View rootView, @NonNull PDBImageView ivMenu,
      @NonNull PDBImageView ivOptions, @NonNull PDBImageView ivTrackCover,
      @NonNull PDBImageView ivTrackLoading, @NonNull PDBImageView ivUserCover,
      @NonNull PDBImageView ivVolumeMute, @NonNull LinearLayout nameLayout,
      @NonNull Group trackGroup, @NonNull PBDTextView tvAge, @NonNull PBDTextView tvExtraInfo,
      @NonNull OnlineBadgeView tvOnline, @NonNull PBDTextView tvProvider,
      @NonNull PBDTextView tvTrackName, @NonNull PBDTextView tvUsername,
      @NonNull PBDTextView tvVolume, @NonNull View userClickSpace,
      @NonNull AudioWaveView waveView) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.ivOptions = ivOptions;
    this.ivTrackCover = ivTrackCover;
    this.ivTrackLoading = ivTrackLoading;
    this.ivUserCover = ivUserCover;
    this.ivVolumeMute = ivVolumeMute;
    this.nameLayout = nameLayout;
    this.trackGroup = trackGroup;
    this.tvAge = tvAge;
    this.tvExtraInfo = tvExtraInfo;
    this.tvOnline = tvOnline;
    this.tvProvider = tvProvider;
    this.tvTrackName = tvTrackName;
    this.tvUsername = tvUsername;
    this.tvVolume = tvVolume;
    this.userClickSpace = userClickSpace;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same root passed to bind, not a copy or a child.
    return rootView;
  }

  @NonNull
  public static ViewPlayerUserInfoBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was absent.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the throw below;
    // only a run in which every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.ivMenu;
      // Example: if ivMenu is absent, id still holds R.id.ivMenu, the break fires at once, no
      // later child is searched, and the message names ivMenu.
      PDBImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivOptions;
      PDBImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivOptions == null) {
        break missingId;
      }

      id = R.id.ivTrackCover;
      PDBImageView ivTrackCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTrackCover == null) {
        break missingId;
      }

      id = R.id.ivTrackLoading;
      PDBImageView ivTrackLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivTrackLoading == null) {
        break missingId;
      }

      id = R.id.ivUserCover;
      PDBImageView ivUserCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCover == null) {
        break missingId;
      }

      id = R.id.ivVolumeMute;
      PDBImageView ivVolumeMute = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeMute == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.trackGroup;
      Group trackGroup = ViewBindings.findChildViewById(rootView, id);
      if (trackGroup == null) {
        break missingId;
      }

      id = R.id.tvAge;
      PBDTextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvExtraInfo;
      PBDTextView tvExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraInfo == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      OnlineBadgeView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvProvider;
      PBDTextView tvProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvProvider == null) {
        break missingId;
      }

      id = R.id.tvTrackName;
      PBDTextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      PBDTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      PBDTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.userClickSpace;
      View userClickSpace = ViewBindings.findChildViewById(rootView, id);
      if (userClickSpace == null) {
        break missingId;
      }

      id = R.id.waveView;
      AudioWaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only after every lookup returned a non-null view, so every field of the new
      // binding is set.
      return new ViewPlayerUserInfoBinding(rootView, ivMenu, ivOptions, ivTrackCover,
          ivTrackLoading, ivUserCover, ivVolumeMute, nameLayout, trackGroup, tvAge, tvExtraInfo,
          tvOnline, tvProvider, tvTrackName, tvUsername, tvVolume, userClickSpace, waveView);
    }
    // Turns the numeric ID into its full package:type/entry resource name for the message; it
    // throws Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
