/*
 * Holds typed references to the views of the profile list detail fragment layout, so callers reach
 * each child without repeated lookups. A caller gets an instance either from one of the two
 * inflate methods, which both end in bind, or by calling bind directly on a view tree that already
 * exists. bind looks up every required child by id in a fixed order. It then either builds the
 * object with all references set, or throws an exception naming the first id it could not find.
 * All fields are final, so a binding stays tied to the single view tree it was built from.
 */
package pdb.app.profilebase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.CoordinatorLayoutWithScrollState;
import pdb.app.base.wigets.FlowLabelsView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.SearchInput;
import pdb.app.base.wigets.SortFilterView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.TabView;
import pdb.app.base.wigets.WaterDropView;
import pdb.app.profilebase.R;

/**
 * Every public field is non-null after construction through bind, because bind reaches the
 * constructor only after every lookup has succeeded. The layout's outermost element must be a
 * CoordinatorLayoutWithScrollState, since bind casts the root view to that type.
 */
public final class FragmentProfileListDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayoutWithScrollState rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ConstraintLayout barContent;

  @NonNull
  public final NestedScrollView contentScroller;

  @NonNull
  public final WaterDropView dropLoading;

  @NonNull
  public final PDBImageView hotPostArrow;

  @NonNull
  public final AdapterViewFlipper hotPostFlipper;

  @NonNull
  public final PDBImageView ivMainCover;

  @NonNull
  public final PDBImageView ivPost;

  @NonNull
  public final FlowLabelsView labelVotes;

  @NonNull
  public final TabView layoutFilter;

  @NonNull
  public final LinearLayout layoutPostCount;

  @NonNull
  public final LinearLayout layoutProfiles;

  @NonNull
  public final View postClickArea;

  @NonNull
  public final SearchInput searchInput;

  @NonNull
  public final SortFilterView sortFilterView;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final ViewPager2 tabPagers;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final PBDTextView tvName;

  @NonNull
  public final PBDTextView tvPostCount;

  @NonNull
  public final PBDTextView tvWiki;

  /**
   * Stores the references exactly as given and checks none of them; the NonNull annotations
   * describe the contract but do not enforce it, so code that calls this directly instead of
   * through bind must supply the correct views itself.
   */
  public FragmentProfileListDetailBinding(@NonNull CoordinatorLayoutWithScrollState rootView,
      @NonNull AppTopBar appTopBar, @NonNull ConstraintLayout barContent,
      @NonNull NestedScrollView contentScroller, @NonNull WaterDropView dropLoading,
      @NonNull PDBImageView hotPostArrow, @NonNull AdapterViewFlipper hotPostFlipper,
      @NonNull PDBImageView ivMainCover, @NonNull PDBImageView ivPost,
      @NonNull FlowLabelsView labelVotes, @NonNull TabView layoutFilter,
      @NonNull LinearLayout layoutPostCount, @NonNull LinearLayout layoutProfiles,
      @NonNull View postClickArea, @NonNull SearchInput searchInput,
      @NonNull SortFilterView sortFilterView, @NonNull StateLayout stateLayout,
      @NonNull ViewPager2 tabPagers, @NonNull Barrier topBarrier, @NonNull PBDTextView tvDesc,
      @NonNull PBDTextView tvName, @NonNull PBDTextView tvPostCount, @NonNull PBDTextView tvWiki) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.barContent = barContent;
    this.contentScroller = contentScroller;
    this.dropLoading = dropLoading;
    this.hotPostArrow = hotPostArrow;
    this.hotPostFlipper = hotPostFlipper;
    this.ivMainCover = ivMainCover;
    this.ivPost = ivPost;
    this.labelVotes = labelVotes;
    this.layoutFilter = layoutFilter;
    this.layoutPostCount = layoutPostCount;
    this.layoutProfiles = layoutProfiles;
    this.postClickArea = postClickArea;
    this.searchInput = searchInput;
    this.sortFilterView = sortFilterView;
    this.stateLayout = stateLayout;
    this.tabPagers = tabPagers;
    this.topBarrier = topBarrier;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvPostCount = tvPostCount;
    this.tvWiki = tvWiki;
  }

  @Override
  @NonNull
  public CoordinatorLayoutWithScrollState getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout params from a parent,
    // and the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false so that the inflater returns the layout's own root
    // rather than the parent; the parent is still passed so the root's layout params are generated
    // from it. If attachToParent were forwarded here, the returned view would be the parent, and
    // bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_profile_list_detail, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and parent null, the addView
    // call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileListDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The only normal way out of this labeled block is the return at its end; control reaches the
    // code after the block only through a break, which means a required view was missing.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.barContent;
      ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
      if (barContent == null) {
        break missingId;
      }

      id = R.id.contentScroller;
      NestedScrollView contentScroller = ViewBindings.findChildViewById(rootView, id);
      if (contentScroller == null) {
        break missingId;
      }

      id = R.id.dropLoading;
      WaterDropView dropLoading = ViewBindings.findChildViewById(rootView, id);
      if (dropLoading == null) {
        break missingId;
      }

      id = R.id.hotPostArrow;
      PDBImageView hotPostArrow = ViewBindings.findChildViewById(rootView, id);
      if (hotPostArrow == null) {
        break missingId;
      }

      id = R.id.hotPostFlipper;
      AdapterViewFlipper hotPostFlipper = ViewBindings.findChildViewById(rootView, id);
      if (hotPostFlipper == null) {
        break missingId;
      }

      id = R.id.ivMainCover;
      PDBImageView ivMainCover = ViewBindings.findChildViewById(rootView, id);
      if (ivMainCover == null) {
        break missingId;
      }

      id = R.id.ivPost;
      PDBImageView ivPost = ViewBindings.findChildViewById(rootView, id);
      if (ivPost == null) {
        break missingId;
      }

      id = R.id.labelVotes;
      FlowLabelsView labelVotes = ViewBindings.findChildViewById(rootView, id);
      if (labelVotes == null) {
        break missingId;
      }

      id = R.id.layoutFilter;
      TabView layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.layoutPostCount;
      LinearLayout layoutPostCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCount == null) {
        break missingId;
      }

      id = R.id.layoutProfiles;
      LinearLayout layoutProfiles = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfiles == null) {
        break missingId;
      }

      id = R.id.postClickArea;
      View postClickArea = ViewBindings.findChildViewById(rootView, id);
      if (postClickArea == null) {
        break missingId;
      }

      id = R.id.searchInput;
      SearchInput searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.sortFilterView;
      SortFilterView sortFilterView = ViewBindings.findChildViewById(rootView, id);
      if (sortFilterView == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tabPagers;
      ViewPager2 tabPagers = ViewBindings.findChildViewById(rootView, id);
      if (tabPagers == null) {
        break missingId;
      }

      id = R.id.topBarrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      PBDTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPostCount;
      PBDTextView tvPostCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCount == null) {
        break missingId;
      }

      id = R.id.tvWiki;
      PBDTextView tvWiki = ViewBindings.findChildViewById(rootView, id);
      if (tvWiki == null) {
        break missingId;
      }

      // The cast runs only after every child has been found; if the passed view is not a
      // CoordinatorLayoutWithScrollState, it throws a ClassCastException here instead of the
      // missing-view exception.
      return new FragmentProfileListDetailBinding((CoordinatorLayoutWithScrollState) rootView,
          appTopBar, barContent, contentScroller, dropLoading, hotPostArrow, hotPostFlipper,
          ivMainCover, ivPost, labelVotes, layoutFilter, layoutPostCount, layoutProfiles,
          postClickArea, searchInput, sortFilterView, stateLayout, tabPagers, topBarrier, tvDesc,
          tvName, tvPostCount, tvWiki);
    }
    // Turns the numeric id of the missing view into its readable resource name, so the message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding; callers either get every
    // reference or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
