/*
 * Holds typed references to the views of the fragment_story_editor layout, whose root is a
 * ConstraintLayout, so the owning code can reach the editor display, panel, mask editor, player
 * status view and tab texts directly. inflate builds the layout and passes its root to bind. bind
 * resolves twelve child ids in a fixed order and builds the instance only if all are present. A
 * missing id stops the lookups at that point and ends in a NullPointerException naming it.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.user.R;
import pdb.app.user.irl.PlayerStatusView;
import pdb.app.user.irl.editor.widgets.StoryEditorDisplay;
import pdb.app.user.irl.editor.widgets.StoryEditorPanelView;
import pdb.app.user.irl.editor.widgets.StoryMaskEditorView;

public final class FragmentStoryEditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper view. bind requires it like every other child, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final Space bottomSafeSpace;

  @NonNull
  public final FrameLayout editorContainer;

  @NonNull
  public final PlayerStatusView playerStatusView;

  @NonNull
  public final StoryEditorDisplay storyEditorDisplay;

  @NonNull
  public final StoryEditorPanelView storyEditorPanel;

  @NonNull
  public final StoryMaskEditorView storyMaskEditor;

  @NonNull
  public final PBDTextView tvBack;

  @NonNull
  public final PBDTextView tvDone;

  @NonNull
  public final PBDTextView tvPromptTab;

  @NonNull
  public final PBDTextView tvStyleTab;

  @NonNull
  public final LinearLayout viewPanelTabs;

  /**
   * Assigns the views as given with no checks. Views that bind passes in have each been found
   * under the root.
   */
  public FragmentStoryEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull Space bottomSafeSpace,
      @NonNull FrameLayout editorContainer, @NonNull PlayerStatusView playerStatusView,
      @NonNull StoryEditorDisplay storyEditorDisplay,
      @NonNull StoryEditorPanelView storyEditorPanel,
      @NonNull StoryMaskEditorView storyMaskEditor, @NonNull PBDTextView tvBack,
      @NonNull PBDTextView tvDone, @NonNull PBDTextView tvPromptTab,
      @NonNull PBDTextView tvStyleTab, @NonNull LinearLayout viewPanelTabs) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.bottomSafeSpace = bottomSafeSpace;
    this.editorContainer = editorContainer;
    this.playerStatusView = playerStatusView;
    this.storyEditorDisplay = storyEditorDisplay;
    this.storyEditorPanel = storyEditorPanel;
    this.storyMaskEditor = storyMaskEditor;
    this.tvBack = tvBack;
    this.tvDone = tvDone;
    this.tvPromptTab = tvPromptTab;
    this.tvStyleTab = tvStyleTab;
    this.viewPanelTabs = viewPanelTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; the root is attached below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_story_editor, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryEditorBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Lookups stop at the first missing view. For example, if storyEditorPanel is missing, the
    // five lookups before it succeed, the break leaves id at R.id.storyEditorPanel, and the six
    // later ids are never looked up.
    missingId: {
      id = R.id.bottomBarrier;
      // The variable's type sets the expected class, so a view with this id but another type
      // throws a ClassCastException instead of breaking out.
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.bottomSafeSpace;
      Space bottomSafeSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSafeSpace == null) {
        break missingId;
      }

      id = R.id.editorContainer;
      FrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.playerStatusView;
      PlayerStatusView playerStatusView = ViewBindings.findChildViewById(rootView, id);
      if (playerStatusView == null) {
        break missingId;
      }

      id = R.id.storyEditorDisplay;
      StoryEditorDisplay storyEditorDisplay = ViewBindings.findChildViewById(rootView, id);
      if (storyEditorDisplay == null) {
        break missingId;
      }

      id = R.id.storyEditorPanel;
      StoryEditorPanelView storyEditorPanel = ViewBindings.findChildViewById(rootView, id);
      if (storyEditorPanel == null) {
        break missingId;
      }

      id = R.id.storyMaskEditor;
      StoryMaskEditorView storyMaskEditor = ViewBindings.findChildViewById(rootView, id);
      if (storyMaskEditor == null) {
        break missingId;
      }

      id = R.id.tvBack;
      PBDTextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvDone;
      PBDTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvPromptTab;
      PBDTextView tvPromptTab = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptTab == null) {
        break missingId;
      }

      id = R.id.tvStyleTab;
      PBDTextView tvStyleTab = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTab == null) {
        break missingId;
      }

      // viewPanelTabs is the last lookup, so a missing tab container is reported only when all
      // eleven views before it exist.
      id = R.id.viewPanelTabs;
      LinearLayout viewPanelTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewPanelTabs == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every child was found, so a root of another
      // type fails here with a ClassCastException.
      return new FragmentStoryEditorBinding((ConstraintLayout) rootView, bottomBarrier,
          bottomSafeSpace, editorContainer, playerStatusView, storyEditorDisplay, storyEditorPanel,
          storyMaskEditor, tvBack, tvDone, tvPromptTab, tvStyleTab, viewPanelTabs);
    }
    // Only a break reaches this point, leaving id at the failed lookup. getResourceName turns that
    // id into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
