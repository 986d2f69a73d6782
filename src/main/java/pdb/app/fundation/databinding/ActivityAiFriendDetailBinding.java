/*
 * Holds typed references to the views of activity_ai_friend_detail, whose root is a StateLayout.
 * inflate creates the layout and passes its root to the private constructor, which looks up each
 * child by id with findViewById on that root; getRoot returns the same StateLayout.
 */
package pdb.app.fundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pdb.app.base.wigets.StateLayout;
import pdb.app.fundation.R;

/** Typed view references for activity_ai_friend_detail. */
public final class ActivityAiFriendDetailBinding implements ViewBinding {
  @NonNull
  public final StateLayout rootView;

  /**
   * The same object as rootView: the layout's root is the StateLayout itself, so no separate
   * lookup is made for it.
   */
  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvProfession;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvEdit;

  private ActivityAiFriendDetailBinding(@NonNull StateLayout rootView) {
    this.rootView = rootView;
    this.stateLayout = rootView;
    this.ivAvatar = rootView.findViewById(R.id.ivAvatar);
    this.tvName = rootView.findViewById(R.id.tvName);
    this.tvBio = rootView.findViewById(R.id.tvBio);
    this.tvProfession = rootView.findViewById(R.id.tvProfession);
    this.tvLanguage = rootView.findViewById(R.id.tvLanguage);
    this.tvEdit = rootView.findViewById(R.id.tvEdit);
  }

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiFriendDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so parent only supplies layout parameters; adding to
    // parent happens on the next line, and only when asked.
    View root = inflater.inflate(R.layout.activity_ai_friend_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return new ActivityAiFriendDetailBinding((StateLayout) root);
  }
}
