/*
 * Binds view_comment_source_content, the block above a reply list, into typed fields. inflate
 * creates the LinearLayout root and passes it to bind, which walks six IDs in a fixed order. Plain
 * views are taken as found, while sourceContent, commentHeader and layoutSortFilter are roots of
 * included layouts and are wrapped by their own bindings' bind. The first lookup that returns null
 * stops the walk and its ID becomes the exception's message; otherwise the seven references go to
 * the constructor.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import unnamed.AwardsView;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of view_comment_source_content, the analysis shown above its replies: the comment cell (sourceContent), the ads container, its awards, the comment prompt and the sort of the replies.
 */
public final class ViewCommentSourceContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemCommentSourceBinding sourceContent;

  @NonNull
  public final FrameLayout adsView;

  @NonNull
  public final AwardsView awardsView;

  @NonNull
  public final PBDTextView sourceMakeCommentLayout;

  @NonNull
  public final ViewCommentCountHeaderBinding commentHeader;

  @NonNull
  public final LayoutSortFilterBinding layoutSortFilter;

  public ViewCommentSourceContentBinding(@NonNull LinearLayout rootView, @NonNull ItemCommentSourceBinding sourceContent, @NonNull FrameLayout adsView, @NonNull AwardsView awardsView, @NonNull PBDTextView sourceMakeCommentLayout, @NonNull ViewCommentCountHeaderBinding commentHeader, @NonNull LayoutSortFilterBinding layoutSortFilter) {
    this.rootView = rootView;
    this.sourceContent = sourceContent;
    this.adsView = adsView;
    this.awardsView = awardsView;
    this.sourceMakeCommentLayout = sourceMakeCommentLayout;
    this.commentHeader = commentHeader;
    this.layoutSortFilter = layoutSortFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommentSourceContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommentSourceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params here, so the call returns the inflated root itself.
    // addView afterward needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_comment_source_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ViewCommentSourceContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sourceContent;
      // findChildViewById searches below rootView, not the root itself, so every ID here must
      // belong to a descendant.
      View sourceContentView = ViewBindings.findChildViewById(rootView, id);
      if (sourceContentView == null) {
        break missingId;
      }
      // The nested binding is built right after its root is found, so a fault inside the comment
      // cell is raised before adsView and the later IDs are checked.
      ItemCommentSourceBinding sourceContent = ItemCommentSourceBinding.bind(sourceContentView);

      id = R.id.adsView;
      // The generic lookup is cast to FrameLayout at this assignment, so a view of another type
      // under this ID throws ClassCastException rather than breaking out.
      FrameLayout adsView = ViewBindings.findChildViewById(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      id = R.id.awardsView;
      AwardsView awardsView = ViewBindings.findChildViewById(rootView, id);
      if (awardsView == null) {
        break missingId;
      }

      id = R.id.sourceMakeCommentLayout;
      PBDTextView sourceMakeCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (sourceMakeCommentLayout == null) {
        break missingId;
      }

      id = R.id.commentHeader;
      View commentHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (commentHeaderView == null) {
        break missingId;
      }
      // commentHeader is a ViewCommentCountHeaderBinding, so its bind in turn needs a
      // tvCommentCount below this included root.
      ViewCommentCountHeaderBinding commentHeader = ViewCommentCountHeaderBinding.bind(commentHeaderView);

      id = R.id.layoutSortFilter;
      View layoutSortFilterView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSortFilterView == null) {
        break missingId;
      }
      LayoutSortFilterBinding layoutSortFilter = LayoutSortFilterBinding.bind(layoutSortFilterView);

      return new ViewCommentSourceContentBinding((LinearLayout) rootView, sourceContent, adsView, awardsView, sourceMakeCommentLayout, commentHeader, layoutSortFilter);
    }
    // Example: if everything through commentHeader is found but layoutSortFilter is not, id is
    // R.id.layoutSortFilter and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
