/*
 * Holds typed references to the views of the fragment_story_feeds layout, whose root is a
 * FrameLayout, including the refresh layout, the pager and the feed's other child views. inflate
 * creates the layout and hands its root to bind, which looks up seven child ids in order and
 * throws on the first missing one. Unlike the other fields, frameRoot is not looked up: it is the
 * root itself, so frameRoot and rootView always refer to the same object.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.user.R;
import pdb.app.user.irl.FeedIndicatorView;
import pdb.app.user.irl.FeedLoadMoreFooter;
import pdb.app.user.irl.FeedPlayerTouchDispatcherView;
import pdb.app.user.irl.ReactionAnimationView;
import pdb.app.user.irl.feed.InputPanel;

public final class FragmentStoryFeedsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final InputPanel feedInputPanel;

  @NonNull
  public final SmartRefreshLayout feedRefreshLayout;

  @NonNull
  public final ViewPager2 feedsPager;

  /**
   * Same object as rootView. bind assigns it by casting the root, so it has no id lookup and can
   * never be reported as missing.
   */
  @NonNull
  public final FrameLayout frameRoot;

  @NonNull
  public final FeedIndicatorView indicator;

  @NonNull
  public final FeedLoadMoreFooter loadFooter;

  @NonNull
  public final FeedPlayerTouchDispatcherView playerTouchParent;

  @NonNull
  public final ReactionAnimationView reactionAnimView;

  public FragmentStoryFeedsBinding(@NonNull FrameLayout rootView,
      @NonNull InputPanel feedInputPanel, @NonNull SmartRefreshLayout feedRefreshLayout,
      @NonNull ViewPager2 feedsPager, @NonNull FrameLayout frameRoot,
      @NonNull FeedIndicatorView indicator, @NonNull FeedLoadMoreFooter loadFooter,
      @NonNull FeedPlayerTouchDispatcherView playerTouchParent,
      @NonNull ReactionAnimationView reactionAnimView) {
    this.rootView = rootView;
    this.feedInputPanel = feedInputPanel;
    this.feedRefreshLayout = feedRefreshLayout;
    this.feedsPager = feedsPager;
    this.frameRoot = frameRoot;
    this.indicator = indicator;
    this.loadFooter = loadFooter;
    this.playerTouchParent = playerTouchParent;
    this.reactionAnimView = reactionAnimView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryFeedsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is never attached here; the check below decides
    // whether addView is called.
    View root = inflater.inflate(R.layout.fragment_story_feeds, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryFeedsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // The first missing view ends the lookups. For example, if indicator is missing, the three
    // lookups before it succeed, frameRoot is cast, and the break leaves id at R.id.indicator.
    missingId: {
      id = R.id.feedInputPanel;
      InputPanel feedInputPanel = ViewBindings.findChildViewById(rootView, id);
      if (feedInputPanel == null) {
        break missingId;
      }

      id = R.id.feedRefreshLayout;
      SmartRefreshLayout feedRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedRefreshLayout == null) {
        break missingId;
      }

      id = R.id.feedsPager;
      ViewPager2 feedsPager = ViewBindings.findChildViewById(rootView, id);
      if (feedsPager == null) {
        break missingId;
      }

      // The cast to FrameLayout happens here, before the remaining lookups. A root of another type
      // therefore throws a ClassCastException even if later children are missing.
      FrameLayout frameRoot = (FrameLayout) rootView;

      id = R.id.indicator;
      FeedIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.loadFooter;
      FeedLoadMoreFooter loadFooter = ViewBindings.findChildViewById(rootView, id);
      if (loadFooter == null) {
        break missingId;
      }

      id = R.id.playerTouchParent;
      FeedPlayerTouchDispatcherView playerTouchParent = ViewBindings.findChildViewById(rootView, id);
      if (playerTouchParent == null) {
        break missingId;
      }

      id = R.id.reactionAnimView;
      ReactionAnimationView reactionAnimView = ViewBindings.findChildViewById(rootView, id);
      if (reactionAnimView == null) {
        break missingId;
      }

      // Casting rootView again repeats the cast above, so the rootView and frameRoot fields end up
      // holding the same view.
      return new FragmentStoryFeedsBinding((FrameLayout) rootView, feedInputPanel,
          feedRefreshLayout, feedsPager, frameRoot, indicator, loadFooter, playerTouchParent,
          reactionAnimView);
    }
    // Reached only by a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
