/*
 * Wraps the root of merge_profile_all_vote in a binding: inflate inflates the layout and hands the
 * root to bind. bind wraps whatever view it gets, without finding or checking any child.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pdb.app.user.R;

/** Bindings for merge_profile_all_vote: the votes of every typing system (the cognitive include); it binds no child views yet. */
public final class MergeProfileAllVoteBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  private MergeProfileAllVoteBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeProfileAllVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.merge_profile_all_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeProfileAllVoteBinding bind(@NonNull View rootView) {
    return new MergeProfileAllVoteBinding(rootView);
  }
}
