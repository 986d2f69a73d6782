/*
 * Turns the fragment_analysis_vote_edit_main view tree into a holder with five typed child views
 * and the LinearLayout root. Callers either use inflate, which builds the tree and passes it to
 * bind, or call bind on a tree that was inflated elsewhere. bind looks up each id in a fixed
 * order. It stops with a NullPointerException naming the first id it cannot find, so a binding it
 * returns never holds a null field.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.OptionPickerListView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of fragment_analysis_vote_edit_main, the vote and analysis
 * page of a profile: the top bar, the vote rows, the user's analyses and their state layouts.
 */
public final class FragmentAnalysisVoteEditMainBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so a root of any other type throws
   * ClassCastException there.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  /**
   * This is a different view from stateLayout. The two are found under separate ids and must not
   * be swapped.
   */
  @NonNull
  public final StateLayout listStateLayout;

  @NonNull
  public final RecyclerView rvAnalysis;

  @NonNull
  public final OptionPickerListView rvVotes;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Stores the views exactly as given, with no checks. Only bind guarantees that none of them is
   * null.
   */
  public FragmentAnalysisVoteEditMainBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar,
      @NonNull StateLayout listStateLayout, @NonNull RecyclerView rvAnalysis,
      @NonNull OptionPickerListView rvVotes, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.listStateLayout = listStateLayout;
    this.rvAnalysis = rvAnalysis;
    this.rvVotes = rvVotes;
    this.stateLayout = stateLayout;
  }

  /**
   * Returns the same root object that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalysisVoteEditMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalysisVoteEditMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attaching is requested. The parent still
    // shapes the layout params, but adding the view is left to the next step.
    View root = inflater.inflate(R.layout.fragment_analysis_vote_edit_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalysisVoteEditMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being tried. After a break, it still names the view that was missing.
    int id;
    // Any break out of this labeled block skips the constructor and falls through to the error
    // path below.
    missingId: {
      id = R.id.appTopBar;
      // The lookup searches the views under rootView. An id set on rootView itself is not found
      // here.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }
      id = R.id.listStateLayout;
      StateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }
      id = R.id.rvAnalysis;
      RecyclerView rvAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (rvAnalysis == null) {
        break missingId;
      }
      id = R.id.rvVotes;
      OptionPickerListView rvVotes = ViewBindings.findChildViewById(rootView, id);
      if (rvVotes == null) {
        break missingId;
      }
      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      return new FragmentAnalysisVoteEditMainBinding((LinearLayout) rootView, appTopBar, listStateLayout,
          rvAnalysis, rvVotes, stateLayout);
    }
    // Converts the numeric id into its resource name for the message. If rvVotes is absent, the
    // message names rvVotes in the form package:id/rvVotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
