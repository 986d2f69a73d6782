/*
 * Binds the views of the fragment_searching_result layout to typed fields. inflate builds the
 * tree, attaches it to a parent only when asked, and calls bind. bind looks up fourteen required
 * children in a fixed order and throws a NullPointerException naming the first ID it cannot find;
 * otherwise it builds the binding. Unlike the trending-search binding, every field arrives through
 * the constructor, and the root is a SearchRootContainer.
 */
package pdb.app.search.databinding;

import pdb.app.search.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.SearchInput;
import pdb.app.fundation.premium.PremiumDaysGratitudeView;
import pdb.app.search.result.SearchRootContainer;
import pdb.app.search.result.SearchStarterView;
import pdb.app.search.R;

/**
 * A view binding for the layout resource {@code fragment_searching_result.xml}.
 * <p>
 * The {@link ViewBinding#getRoot()} method returns the root view of the inflated layout. Inflate a
 * view binding by calling one of its static {@code inflate} methods.
 */
public final class FragmentSearchingResultBinding implements ViewBinding {
  /**
   * bind casts the inflated root to SearchRootContainer. A layout with a different root type fails
   * there with a ClassCastException.
   */
  @NonNull
  public final SearchRootContainer rootView;

  @NonNull
  public final AppTopBar appTopBar;

  /**
   * bgTop and bgVisitMask are typed as plain View, so bind accepts any kind of view under these
   * IDs.
   */
  @NonNull
  public final View bgTop;

  @NonNull
  public final View bgVisitMask;

  @NonNull
  public final PBDTextView btnCancel;

  @NonNull
  public final PremiumDaysGratitudeView gratitudeView;

  @NonNull
  public final FrameLayout layoutSearchHint;

  @NonNull
  public final ViewPager2 resultsPager;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final RecyclerView rvSearchContext;

  @NonNull
  public final SearchInput searchInput;

  /**
   * Filled from R.id.searchRecoreds, whose spelling differs from this field.
   */
  @NonNull
  public final LinearLayout searchRecords;

  @NonNull
  public final SearchStarterView searchStarterView;

  @NonNull
  public final DividerTabLayout searchTopTab;

  @NonNull
  public final PBDTextView tvPowerServer;

  /**
   * Takes fifteen parameters, one per field, and stores them without checks. bind calls it only
   * once every lookup has succeeded.
   */
  public FragmentSearchingResultBinding(@NonNull SearchRootContainer rootView,
      @NonNull AppTopBar appTopBar, @NonNull View bgTop, @NonNull View bgVisitMask,
      @NonNull PBDTextView btnCancel, @NonNull PremiumDaysGratitudeView gratitudeView,
      @NonNull FrameLayout layoutSearchHint, @NonNull ViewPager2 resultsPager,
      @NonNull RecyclerView rvRecommend, @NonNull RecyclerView rvSearchContext,
      @NonNull SearchInput searchInput, @NonNull LinearLayout searchRecords,
      @NonNull SearchStarterView searchStarterView, @NonNull DividerTabLayout searchTopTab,
      @NonNull PBDTextView tvPowerServer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.bgTop = bgTop;
    this.bgVisitMask = bgVisitMask;
    this.btnCancel = btnCancel;
    this.gratitudeView = gratitudeView;
    this.layoutSearchHint = layoutSearchHint;
    this.resultsPager = resultsPager;
    this.rvRecommend = rvRecommend;
    this.rvSearchContext = rvSearchContext;
    this.searchInput = searchInput;
    this.searchRecords = searchRecords;
    this.searchStarterView = searchStarterView;
    this.searchTopTab = searchTopTab;
    this.tvPowerServer = tvPowerServer;
  }

  @Override
  @NonNull
  public SearchRootContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchingResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no LayoutParams from XML until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchingResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs.
    // Attaching, when requested, happens next.
    View root = inflater.inflate(R.layout.fragment_searching_result, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchingResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this block with id set to the ID being looked up, skipping
    // the return. For example, if searchInput and tvPowerServer are both missing, searchInput
    // comes first in the order and is the one reported.
    missingId: {
      id = R.id.appTopBar;
      // The generic lookup casts to AppTopBar on assignment. A view of another type under this ID
      // throws a ClassCastException, not the missing-view error.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.bgTop;
      View bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.bgVisitMask;
      View bgVisitMask = ViewBindings.findChildViewById(rootView, id);
      if (bgVisitMask == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      PBDTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.gratitudeView;
      PremiumDaysGratitudeView gratitudeView = ViewBindings.findChildViewById(rootView, id);
      if (gratitudeView == null) {
        break missingId;
      }

      id = R.id.layoutSearchHint;
      FrameLayout layoutSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchHint == null) {
        break missingId;
      }

      id = R.id.resultsPager;
      ViewPager2 resultsPager = ViewBindings.findChildViewById(rootView, id);
      if (resultsPager == null) {
        break missingId;
      }

      id = R.id.rvRecommend;
      RecyclerView rvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R.id.rvSearchContext;
      RecyclerView rvSearchContext = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchContext == null) {
        break missingId;
      }

      id = R.id.searchInput;
      SearchInput searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchRecoreds;
      LinearLayout searchRecords = ViewBindings.findChildViewById(rootView, id);
      if (searchRecords == null) {
        break missingId;
      }

      id = R.id.searchStarterView;
      SearchStarterView searchStarterView = ViewBindings.findChildViewById(rootView, id);
      if (searchStarterView == null) {
        break missingId;
      }

      id = R.id.searchTopTab;
      DividerTabLayout searchTopTab = ViewBindings.findChildViewById(rootView, id);
      if (searchTopTab == null) {
        break missingId;
      }

      id = R.id.tvPowerServer;
      PBDTextView tvPowerServer = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerServer == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Two same-typed views
      // swapped in place, such as rvRecommend and rvSearchContext, would still compile.
      return new FragmentSearchingResultBinding((SearchRootContainer) rootView, appTopBar, bgTop,
          bgVisitMask, btnCancel, gratitudeView, layoutSearchHint, resultsPager, rvRecommend,
          rvSearchContext, searchInput, searchRecords, searchStarterView, searchTopTab,
          tvPowerServer);
    }
    // getResourceName gives the ID's package:type/entry name for the message. The
    // NullPointerException is the error callers see when the layout lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
