/*
 * Binds fragment_post_to_board_list, whose root is a ConstraintLayout, to four named children: a
 * top bar, a RecyclerView, a search input and a state layout. inflate creates the tree and hands
 * it to bind. bind looks up each id in turn and builds the holder only when all four exist. It
 * throws a NullPointerException for the first id that is absent.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.SearchInput;
import pdb.app.base.wigets.StateLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.profilebase.R;

/**
 * Holds direct references to the views of fragment_post_to_board_list, the board picker that PostToBoardListFragment shows: its top bar, search field and the list of boards in its state layout.
 */
public final class FragmentPostToBoardListBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a ConstraintLayout, and bind casts to that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SearchInput searchInput;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Stores the arguments unchecked. Only bind guarantees they are non-null.
   */
  public FragmentPostToBoardListBinding(@NonNull ConstraintLayout rootView, @NonNull AppTopBar appTopBar, @NonNull RecyclerView rvList, @NonNull SearchInput searchInput, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.rvList = rvList;
    this.searchInput = searchInput;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated without container layout params.
   */
  @NonNull
  public static FragmentPostToBoardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostToBoardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested. The add happens on the next line.
    View root = inflater.inflate(R.layout.fragment_post_to_board_list, parent, false);
    // A null parent combined with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static FragmentPostToBoardListBinding bind(@NonNull View rootView) {
    // Still holds the failing id when control leaves the block early.
    int id;
    // A break anywhere in this block skips construction and goes to the error path.
    missingId: {
      id = R.id.appTopBar;
      // Only views below rootView are searched.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.searchInput;
      // SearchInput is a project widget type. A view of another class under this id throws
      // ClassCastException on this assignment.
      SearchInput searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups return a view.
      return new FragmentPostToBoardListBinding((ConstraintLayout) rootView, appTopBar, rvList, searchInput, stateLayout);
    }
    // If searchInput is missing, the message names package:id/searchInput, and the stateLayout
    // lookup is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

