/*
 * Holds typed references to the views of the view_emoji_action_banner layout: a barrier, a
 * background view, and text views for the emoji, title, subtitle, tip and two actions. inflate
 * builds the layout detached, may add it to a parent and then calls bind. bind finds every child
 * by id and throws a NullPointerException naming the first one missing.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.chat.R;

public final class ViewEmojiActionBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Barrier barrier;

  /**
   * Bound from the id bg, so the field name and the XML id differ.
   */
  @NonNull
  public final View background;

  @NonNull
  public final PBDTextView tvAction;

  @NonNull
  public final PBDTextView tvEmoji;

  /**
   * Bound from the id tvNegetiveAction; a rename in XML must change that R.id reference, while
   * this field keeps its own name.
   */
  @NonNull
  public final PBDTextView tvNegativeAction;

  @NonNull
  public final PBDTextView tvSubtitle;

  @NonNull
  public final PBDTextView tvTip;

  @NonNull
  public final PBDTextView tvTitle;

  public ViewEmojiActionBannerBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
      @NonNull View background, @NonNull PBDTextView tvAction, @NonNull PBDTextView tvEmoji,
      @NonNull PBDTextView tvNegativeAction, @NonNull PBDTextView tvSubtitle,
      @NonNull PBDTextView tvTip, @NonNull PBDTextView tvTitle) {
    this.root = root;
    this.barrier = barrier;
    this.background = background;
    this.tvAction = tvAction;
    this.tvEmoji = tvEmoji;
    this.tvNegativeAction = tvNegativeAction;
    this.tvSubtitle = tvSubtitle;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewEmojiActionBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojiActionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding always wraps the banner root; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.view_emoji_action_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojiActionBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The Barrier is looked up like any other child, and its absence aborts binding even though
      // it only guides constraint layout.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.tvAction;
      PBDTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvEmoji;
      PBDTextView tvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvEmoji == null) {
        break missingId;
      }

      id = R.id.tvNegetiveAction;
      PBDTextView tvNegativeAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNegativeAction == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      PBDTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTip;
      PBDTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All eight children were found; casting root to ConstraintLayout throws ClassCastException
      // for any other root type.
      return new ViewEmojiActionBannerBinding((ConstraintLayout) rootView, barrier, background,
          tvAction, tvEmoji, tvNegativeAction, tvSubtitle, tvTip, tvTitle);
    }
    // id holds whichever lookup failed, for example R.id.tvNegetiveAction when only that view is
    // absent, and the message reports its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
